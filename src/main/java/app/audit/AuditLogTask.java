/*
 * Builds audit records for screen actions, sends them to the server as XML in the background, and
 * hands the XML to the local database helper when sending fails. A task carries either one record
 * or a list. buildAuditLogXml turns whichever is set into DAAuditLogSaveList elements,
 * doInBackground wraps and posts them, and onPostExecute uses the exception text or the stored
 * return message to decide whether to save. The record builders use no task state, so a screen can
 * build a model first and then start a task with it.
 */
package app.audit;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.talbeno.android.Model.AuditLogCommonModel;
import com.talbeno.android.Model.CommonReturnMessage;

import app.db.AppDatabaseHelper;
import app.net.ResponseParser;
import app.sync.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AuditLogTask extends AsyncTask<String,Void,String> {
    private Context context;
    /**
     * Written only by doInBackground when a request returns, and read in onPostExecute; it stays
     * null when the record is skipped, the XML is empty or the call throws.
     */
    private CommonReturnMessage returnMessage;
    private AppDatabaseHelper callback;
    /**
     * Each constructor fills only one of these two fields. When the list is non-empty,
     * buildAuditLogXml uses it and ignores the single record.
     */
    private AuditLogCommonModel auditLog=null;
    private ArrayList<AuditLogCommonModel> auditLogs=null;

    /**
     * Leaves context, callback and both record fields null. The record builders such as
     * createAuditLog need none of them, but a task built this way has nothing to send.
     */
    public AuditLogTask(){

    }

    public AuditLogTask(Context context, AppDatabaseHelper callback, AuditLogCommonModel auditLog){
        this.context=context;
        this.callback=callback;
        this.auditLog=auditLog;
    }

    public AuditLogTask(Context context, AppDatabaseHelper callback, ArrayList<AuditLogCommonModel> auditLogs){
        this.context=context;
        this.callback=callback;
        this.auditLogs=auditLogs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    /**
     * Each platform value is read in its own try, so one failure keeps only that part at its
     * default. For example, model M, SDK 30 and app version 2.1 give Android30/M/AppV2.1/DeviceID:
     * followed by the id.
     */
    private String buildDeviceInfo() {
        String deviceModel = "";
        String androidVersion="0";
        String appVersion="";
        try {
            deviceModel = Build.MODEL;
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            androidVersion =  String.valueOf(Build.VERSION.SDK_INT);
        }catch (Exception e){
            e.printStackTrace();
        }

        // App Version
        try {
            appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Device Id
        AppUtils appUtil = new AppUtils();
        String deviceId=appUtil.getStoredUuid(context.getApplicationContext());
        // A stored id is used when one exists; generateDeviceUuid is called only when
        // getStoredUuid returns null.
        if(deviceId==null){
            deviceId=new AppUtils().generateDeviceUuid(context.getApplicationContext());
        }else{
            deviceId=new AppUtils().getStoredUuid(context.getApplicationContext());
        }
        String deviceAdditionalInfo="Android" + androidVersion + "/" + deviceModel + "/AppV" + appVersion + "/DeviceID:" + deviceId;
        return deviceAdditionalInfo;
    }
    /**
     * Returns error text only when the request throws; otherwise it returns null, and the server's
     * verdict is kept in returnMessage for onPostExecute to check.
     */
    @Override
    protected String doInBackground(String... strings) {
        // A single EDIT record with no record id is dropped before any request, matched in any
        // letter case, so onPostExecute sees null text and no return message and saves nothing.
        if((auditLog!=null) && ("EDIT".equalsIgnoreCase(auditLog.actionInternalName)) && (auditLog.recordId==null || auditLog.recordId.isEmpty())) {
            return null;
        }else {
            ResponseParser responseParser = new ResponseParser(context);
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            String xml = buildAuditLogXml();
            // The XML is null when no single record is set or it is skipped, and empty when every
            // list entry is skipped, for example a list of only blank-id EDIT records; either way
            // no request is made.
            if(xml!=null&&!xml.isEmpty()) {
                // buildAuditLogXml returns only the inner elements, so the list wrapper is added
                // here and the whole document goes under the pXML key.
                linkedHashMap.put("pXML", "<SavDAAuditLogList>"+xml+"</SavDAAuditLogList>");
                try {
                    returnMessage = responseParser.getCommonReturnMessage("sav_DAAudit_Log_Mobile", linkedHashMap);
                } catch (Exception e) {
                    // The exception message, or the exception itself when it has no message,
                    // becomes the non-null result, and that makes onPostExecute save the XML.
                    return e.getMessage()!=null?e.getMessage():e.toString();
                }
            }
        }
        return null;
    }

    /**
     * A zero id becomes an empty string and any other id becomes its decimal text: siteId 45 gives
     * "45", siteId 0 gives "". So a recordId of 0 leaves the record id empty, and with the action
     * EDIT such a record is later skipped and never sent or saved.
     */
    public AuditLogCommonModel createAuditLog(int employeeId, int tharapyId,int siteId,int clientId,int recordId, String userName,String actionInternalName,String mobileScreenInternalName,String webAppInternalName,String subScreenName) {
        // This local model shadows the auditLog field, so building a record does not attach it to
        // this task.
        AuditLogCommonModel auditLog=new AuditLogCommonModel();
        // The conditional mixes an int and a String, so the int is boxed and String.valueOf prints
        // either the number or the empty string.
        auditLog.siteId= String.valueOf(siteId!=0?siteId:"");
        auditLog.clientId= String.valueOf(clientId!=0?clientId:"");
        auditLog.userId= String.valueOf(employeeId!=0?employeeId:"");
        auditLog.therapyId= String.valueOf(tharapyId!=0?tharapyId:"");
        auditLog.userName= userName;
        auditLog.actionInternalName= actionInternalName;
        auditLog.mobileScreenInternalName=mobileScreenInternalName;
        auditLog.webAppInternalName=webAppInternalName;
        auditLog.subScreenName=subScreenName;
        auditLog.recordId=String.valueOf(recordId!=0?recordId:"");
        return auditLog;
    }

    // The same record builder under the names the screens call it by.
    public AuditLogCommonModel buildModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel buildAuditLog(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel buildAuditModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel createAuditModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel createAuditLogModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel build(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel buildLogModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel buildAuditLogModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel buildEntry(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    public AuditLogCommonModel createModel(int employeeId, int tharapyId, int siteId, int clientId, int recordId, String userName, String actionInternalName, String mobileScreenInternalName, String webAppInternalName, String subScreenName) {
        return createAuditLog(employeeId, tharapyId, siteId, clientId, recordId, userName, actionInternalName, mobileScreenInternalName, webAppInternalName, subScreenName);
    }
    /**
     * Returns null only on the single-record path, when no record is set or it is a blank-id EDIT;
     * the list path returns an empty string when every entry is skipped. Device details and
     * connectivity are read on each run, so they describe the moment of building, not the moment
     * of the action.
     */
    public String buildAuditLogXml() {
        String auditLogXml="";
        // A non-empty list takes priority over the single record.
        if((auditLogs!=null)&&(auditLogs.size()>0)){
            for (AuditLogCommonModel auditLog:auditLogs){
                String actionInternalName=auditLog.actionInternalName!=null?auditLog.actionInternalName:""; // IsNullOrEmptySetBlank
                String recordId=auditLog.recordId!=null?auditLog.recordId:""; // IsNullOrEmptySetBlank
                // Entries are skipped, not rejected: three entries of which one is EDIT with an
                // empty record id give two DAAuditLogSaveList elements, in list order.
                if(!(actionInternalName.equalsIgnoreCase("EDIT")&&(recordId.isEmpty()))){
                    String userName=auditLog.userName!=null?auditLog.userName:"";
                    String appName=auditLog.webAppInternalName!=null?auditLog.webAppInternalName:"";
                    String mobileScreenInternalName=auditLog.mobileScreenInternalName!=null?auditLog.mobileScreenInternalName:"";
                    String subScreenName=auditLog.subScreenName!=null?auditLog.subScreenName:"";
                    String clientId=auditLog.clientId!=null?auditLog.clientId:"";
                    String siteId=auditLog.siteId!=null?auditLog.siteId:"";
                    String userId=auditLog.userId!=null?auditLog.userId:"";
                    String tharapyId=auditLog.therapyId!=null?auditLog.therapyId:"";
                    // Connectivity is checked once per entry, so entries built while the network
                    // changes state can differ.
                    String connectivityStatus=new AppUtils().isNetworkAvailable(context)?"Online":"Offline";

                    // Every free-text value goes through htmlEncode, so characters such as & or <
                    // in a user name cannot break the XML. ConnectivityStatus is left as is
                    // because it is always Online or Offline. Element order is the same here and
                    // in the single-record branch.
                    auditLogXml+="<DAAuditLogSaveList>"+
                            "<UserName>"+ TextUtils.htmlEncode(userName) +"</UserName>"+
                            "<AppInternalName>"+ TextUtils.htmlEncode(appName) +"</AppInternalName>"+
                            "<ScreenInternalName>"+TextUtils.htmlEncode(mobileScreenInternalName)+"</ScreenInternalName>"+
                            "<ActionInternalName>"+ TextUtils.htmlEncode(actionInternalName) +"</ActionInternalName>"+
                            "<SubScreenName>"+TextUtils.htmlEncode(subScreenName)+"</SubScreenName>"+
                            "<ClientID>"+ TextUtils.htmlEncode(clientId)+"</ClientID>"+
                            "<SiteID>"+ TextUtils.htmlEncode(siteId)+"</SiteID>"+
                            "<EmployeeID>"+ TextUtils.htmlEncode(userId) +"</EmployeeID>"+
                            "<TherapyID>"+ TextUtils.htmlEncode(tharapyId) +"</TherapyID>"+
                            "<RecordID>"+ TextUtils.htmlEncode(recordId) +"</RecordID>"+
                            "<DeviceDetails>"+TextUtils.htmlEncode(buildDeviceInfo())+"</DeviceDetails>"+
                            "<ConnectivityStatus>"+connectivityStatus+"</ConnectivityStatus>"+
                            "</DAAuditLogSaveList>";
                }
            }
        }else{
            // With an empty or null list, the single record is used; with no record at all there
            // is nothing to send.
            if(auditLog==null){
                return null;
            }else {
                String actionInternalName=auditLog.actionInternalName!=null?auditLog.actionInternalName:""; // IsNullOrEmptySetBlank
                String recordId=auditLog.recordId!=null?auditLog.recordId:""; // IsNullOrEmptySetBlank
                if((actionInternalName.equalsIgnoreCase("EDIT")&&(recordId.isEmpty()))){
                    return null;
                }else {
                    String userName=auditLog.userName!=null?auditLog.userName:"";
                    String appName=auditLog.webAppInternalName!=null?auditLog.webAppInternalName:"";
                    String mobileScreenInternalName=auditLog.mobileScreenInternalName!=null?auditLog.mobileScreenInternalName:"";
                    String subScreenName=auditLog.subScreenName!=null?auditLog.subScreenName:"";
                    String clientId=auditLog.clientId!=null?auditLog.clientId:"";
                    String siteId=auditLog.siteId!=null?auditLog.siteId:"";
                    String userId=auditLog.userId!=null?auditLog.userId:"";
                    String tharapyId=auditLog.therapyId!=null?auditLog.therapyId:"";
                    String connectivityStatus=new AppUtils().isNetworkAvailable(context)?"Online":"Offline";
                    auditLogXml="<DAAuditLogSaveList>"+
                            "<UserName>"+ TextUtils.htmlEncode(userName) +"</UserName>"+
                            "<AppInternalName>"+ TextUtils.htmlEncode(appName) +"</AppInternalName>"+
                            "<ScreenInternalName>"+TextUtils.htmlEncode(mobileScreenInternalName)+"</ScreenInternalName>"+
                            "<ActionInternalName>"+ TextUtils.htmlEncode(actionInternalName) +"</ActionInternalName>"+
                            "<SubScreenName>"+TextUtils.htmlEncode(subScreenName)+"</SubScreenName>"+
                            "<ClientID>"+ TextUtils.htmlEncode(clientId)+"</ClientID>"+
                            "<SiteID>"+ TextUtils.htmlEncode(siteId)+"</SiteID>"+
                            "<EmployeeID>"+ TextUtils.htmlEncode(userId) +"</EmployeeID>"+
                            "<TherapyID>"+ TextUtils.htmlEncode(tharapyId) +"</TherapyID>"+
                            "<RecordID>"+ TextUtils.htmlEncode(recordId) +"</RecordID>"+
                            "<DeviceDetails>"+TextUtils.htmlEncode(buildDeviceInfo())+"</DeviceDetails>"+
                            "<ConnectivityStatus>"+connectivityStatus+"</ConnectivityStatus>"+
                            "</DAAuditLogSaveList>";
                }
            }
        }
        return auditLogXml;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Returns without saving only when there is no exception text and the server gave no
        // message, no status, or a status of success in any letter case. A status such as Failure,
        // or any exception text, leads to saving.
        if((s==null)&&((returnMessage==null)||(returnMessage.getReturnStatus()==null || returnMessage.getReturnStatus().equalsIgnoreCase("success")))){
            return;
        }
        // The XML is rebuilt rather than reused, so it has no SavDAAuditLogList wrapper and
        // carries device and connectivity details from this moment; callback must be non-null
        // whenever a save is reached.
        callback.saveAuditLogXml(buildAuditLogXml());
    }
}
