/*
 * Draws a two-slice pie for one percentage: the remainder in dark red starting at 0 degrees, then
 * the percentage in dark green right after it. The constructor turns the value and its complement
 * into sweep angles. onDraw fits the pie in a square sized by the dimension resource passed in,
 * inset 10 pixels on each side.
 */
package dsp.assessment.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.talbeno.android.digitalagency.R;

public class PercentagePieView extends View
{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float sliceAngles[];
    private int sliceColors[] =
            {
                    getResources().getColor(R.color.dark_red),
                    getResources().getColor(R.color.dark_green)
            };
    private int chartSize=0;

    public PercentagePieView(Context context,float percentVal,int dimen) {
        super(context);
        try
        {
            sliceAngles = new float[]{0, 0};
            // For example, 25 gives {75, 25}.
            sliceAngles[0] = 100-percentVal;
            sliceAngles[1] = percentVal;
            sliceAngles = toSweepAngles(sliceAngles);
            chartSize=dimen;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scales the two values to degrees by their sum, which is 100 for the constructor's input, so
     * {75, 25} becomes {270, 90}.
     */
    private float[] toSweepAngles(float[] values) {

        float total = 0;
        try
        {
            for (int i = 0; i < 2; i++) {
                total += values[i];
            }

            for (int i = 0; i < 2; i++) {
                values[i] = (values[i] / total) * 360;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        try {
            // chartSize is a dimension resource id, converted to pixels on each draw.
            int width = (int) (getResources().getDimension(chartSize));
            int height = width;
            RectF rectf = new RectF(10, 10, width - 10, height - 10);
            int SWEEP_INC = 0;

            for (int i = 0; i < 2; i++) {
                if (i == 0) {
                    paint.setColor(sliceColors[i]);
                    canvas.drawArc(rectf, 0, sliceAngles[i], true, paint);
                    // The green slice starts where red ends, cut to whole degrees: 33.3 percent
                    // gives a red sweep of 240.12 and a green start of 240.
                    SWEEP_INC = (int) sliceAngles[i];
                } else {
                    paint.setColor(sliceColors[i]);
                    canvas.drawArc(rectf, SWEEP_INC, sliceAngles[i], true, paint);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
