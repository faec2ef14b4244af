/*
 * Draws a red background with a delete icon behind a RecyclerView row while it is swiped left, for
 * use with ItemTouchHelper. Dragging is off, and only a left swipe past 70% of the row's width
 * counts. What happens after a swipe is left to subclasses.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeno.android.digitalagency.R;

public abstract class SwipeDeleteCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    private Paint paint;
    private int color;
    private ColorDrawable background;
    private Drawable icon;
    private int iconHeight;
    private int iconWidth;
    Context context;

    protected SwipeDeleteCallback( Context context){
        this.context = context;
        background = new ColorDrawable();
        color = Color.parseColor("#b80f0a");
        paint = new Paint();
        // With the CLEAR transfer mode, rectangles drawn with this paint erase pixels to
        // transparent instead of painting a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        icon = ContextCompat.getDrawable(this.context,R.drawable.delete_icon_white);
        // The icon's intrinsic size is read once here and reused for the icon bounds in every
        // frame.
        iconWidth = icon.getIntrinsicWidth();
        iconHeight = icon.getIntrinsicHeight();

    }
    private void drawRectangle(Canvas canvas, Float left, Float top, Float right, Float bottom){

        canvas.drawRect(
                left.floatValue(),
                top.floatValue(),
                right.floatValue(),
                bottom.floatValue(),
                paint
        );
    }
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView rv, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);

        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getHeight();
        // The swipe counts as cancelled once the row is back at rest and no finger holds it.
        boolean isCanceled = dX == 0F && !isCurrentlyActive;

            if (isCanceled) {
                drawRectangle(canvas,
                        itemView.getRight() + dX,
                        Float.valueOf(itemView.getTop()),
                        Float.valueOf(itemView.getRight()),
                        Float.valueOf(itemView.getBottom())
                );
            }else{
                background.setColor(color);
                // dX is negative while swiping left, so the background runs from right+dX to the
                // row's right edge and widens as the swipe goes on.
                background.setBounds(itemView.getRight() + ((int) dX),
                        itemView.getTop(),
                        itemView.getRight(),
                        itemView.getBottom()
                );
                background.draw(canvas);
                // The icon is centred vertically and kept from the right edge by the same gap it
                // has above and below; for a 120px row and a 48px icon the gap is 36, so the icon
                // spans right-84 to right-36.
                int iconTop = itemView.getTop()+(itemHeight-iconHeight)/2;
                int iconMargin = (itemHeight - iconHeight)/2;
                int iconLeft = itemView.getRight() - iconMargin - iconWidth;
                int iconRight = itemView.getRight() -iconMargin;
                int iconBottom = iconTop + iconHeight;

                icon.setBounds(iconLeft,iconTop,iconRight,iconBottom);
                icon.draw(canvas);

            }
        super.onChildDraw(canvas, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);

    }

    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false turns down every reorder request.
        return false;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // The row must move 70% of its width before the swipe is reported.
        return 0.7f;
    }

    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder viewHolder) {
        // no drag, swipe to the left only
        return makeMovementFlags(0, 4);
    }
}
