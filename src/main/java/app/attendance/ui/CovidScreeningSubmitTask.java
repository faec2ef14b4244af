/*
 * Sends one screening record for a client and therapy to the server as an XML string, off the UI
 * thread. onPreExecute shows a progress dialog and reads GlobalData and sysUserId, which
 * doInBackground then uses. The task must therefore run through AsyncTask.execute so that step
 * comes first. doInBackground builds the pXML parameter from the questions, their answers and the
 * selected data points, and stores the parsed reply in response. onPostExecute dismisses the
 * dialog and then either shows an alert or hands the questions to the listener.
 */
package app.attendance.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talbeno.android.Model.CovidScreeningQtsSubItems;
import com.talbeno.android.Model.ScreeingQuestionAnswer;
import com.talbeno.android.Model.ServiceScreeningQuestions;
import com.talbeno.android.digitalagency.R;
import com.talbeno.android.global.GlobalData;

import app.model.ServiceResult;

import app.net.ResponseParser;

import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CovidScreeningSubmitTask extends AsyncTask<Integer, Void, String> {
    private Context context;
    private Activity activity;
    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute; it stays null if building or
     * sending the request threw.
     */
    ServiceResult response;

    GlobalData globalData;
    private String sysUserId;
    ServiceScreeningQuestions questions;
    private OnSubmitListener listener;

    /**
     * Invoked only after the server reports SUCCESS, and receives the same questions object that
     * was submitted.
     */
    public interface OnSubmitListener{
        void onSubmitted(ServiceScreeningQuestions questions);
    }

    public CovidScreeningSubmitTask( ServiceScreeningQuestions questions, Context context, OnSubmitListener listener) {
        this.context = context;
        // The context must be an Activity, or this cast throws; the activity is what the dialog
        // and the alerts are shown on.
        this.activity = (Activity) context;
        this.questions = questions;
        this.listener = listener;
    }

    // Escapes free text for the request XML; null stays null so it is written as before.
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return TextUtils.htmlEncode(value);
    }

    /**
     * Emits one CovidScreeningQuestions element per answer, in list order, with that answer's data
     * points nested inside. A null answer list gives an empty string, so the request carries an
     * empty CovidScreeningQuestionList. A null return date becomes an empty EffectiveDate. If an
     * exception occurs, the XML built so far is returned.
     */
    private String  buildQuestionsXml(ServiceScreeningQuestions questions){
        String questionXml = "";
        try {
            if (questions.getCovidQuestionsAnswerList()!=null ){
                for(ScreeingQuestionAnswer answer : questions.getCovidQuestionsAnswerList()) {
                    String effectiveDate = answer.getReturnDate() == null ? "" : answer.getReturnDate();
                    questionXml += "<CovidScreeningQuestions>";
                    questionXml += "<CovidScreeningQtsID>" + answer.getCovidScreeningQtsID() + "</CovidScreeningQtsID>";
                    questionXml += "<CovidScreeningQuestion>" + escapeXml(answer.getCovidScreeningQuestion()) + "</CovidScreeningQuestion>";
                    questionXml += "<ScreeningAnswer>" + answer.getCovidScreeningAnswerId() + "</ScreeningAnswer>";
                    questionXml += "<EffectiveDate>" + effectiveDate + "</EffectiveDate>";
                    questionXml += "<CovidScreeningDataPointList>";
                    questionXml += buildDataPointsXml(answer.getSelectedSubItemsArrayList());
                    questionXml += "</CovidScreeningDataPointList>";
                    questionXml += "</CovidScreeningQuestions>";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return questionXml;

    }

    /**
     * A null or empty selection gives an empty string, which leaves the enclosing data point list
     * element empty; only item names pass through escapeXml.
     */
    private String  buildDataPointsXml(ArrayList<CovidScreeningQtsSubItems> datapoints){
        String datapointXml = "";
        try {
            if (datapoints !=null && !datapoints.isEmpty()){
                for(CovidScreeningQtsSubItems subItems : datapoints){
                    datapointXml += "<CovidScreeningDataPoint>";
                    datapointXml += "<DataPointID>"+subItems.getItemId()+"</DataPointID>";
                    datapointXml += "<DataItem>"+escapeXml(subItems.getItemName())+"</DataItem>";
                    datapointXml += "</CovidScreeningDataPoint>";
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return datapointXml;

    }


	@Override
	protected String doInBackground(Integer... params) {
		ResponseParser responseParser = new ResponseParser( context );

        LinkedHashMap<String, String> map = new LinkedHashMap<>();

		try {
            // The map holds a single pXML entry. The log date comes from AppUtils at send time,
            // comments are escaped, and the ids and flags are written as their string values.
            map.put("pXML","<SavCovidTelehealthFacetoFaceList><SavCovidTelehealthFacetoFace><DALogDate>"+new AppUtils().getNowSlashDateTime()+"</DALogDate><UserID>"+globalData.getUserDetails().userId+"</UserID><ClientID>"+String.valueOf  (questions.getClientId())+"</ClientID><TherapyID>"+String.valueOf (questions.getTherapyId())+"</TherapyID><Comments>"+escapeXml(questions.getComments())+"</Comments><Covid19>"+questions.getCovid19()+"</Covid19><EligibileorNot>"+questions.getIsEligible()+"</EligibileorNot><SysUserID>"+sysUserId+"</SysUserID><CovidScreeningQuestionList>"+buildQuestionsXml(questions)+"</CovidScreeningQuestionList></SavCovidTelehealthFacetoFace></SavCovidTelehealthFacetoFaceList>");

            response = responseParser.getReturnStatusResult("sav_CovidTelehealthFacetoFace_Mobile", map);
		} catch ( Exception e ) {
			// Any failure returns its message as the result, which onPostExecute shows as an alert
			// instead of reading response.
			return e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute( final String result ) {
		super.onPostExecute(result);
		try {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			if (result != null) {
				new AppUtils().showTitledAlert(this.activity, context.getString(R.string.alert_title), result);
				return;
			}
			if (response != null) {
                // The status name is compared with SUCCESS regardless of case. Any other status
                // shows the response category, or a generic message when the category is null or
                // empty.
                if (response.getName().toUpperCase().equalsIgnoreCase("SUCCESS")) {
                    listener.onSubmitted(questions);
				} else {
					if(response.getCategory()!=null && !response.getCategory().equalsIgnoreCase("")) {
						new AppUtils().showTitledAlert(this.activity, context.getString(R.string.alert_title),response.getCategory());
					}
					else
						new AppUtils().showTitledAlert(this.activity, context.getString(R.string.alert_title),"Some Error Occured");
				}
			}
		} catch (Exception e ) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The final false makes the dialog non-cancelable, so the user cannot dismiss it before
		// onPostExecute runs.
		progressDialog = ProgressDialog.show(activity, "", context.getString(R.string.progressDialog_mgs), false, false);
        // Read on the UI thread before doInBackground runs; the application object must be a
        // GlobalData.
        globalData = (GlobalData) context.getApplicationContext();
        sysUserId    =   globalData.getLoginDetails().sysUserId;
	}
}
