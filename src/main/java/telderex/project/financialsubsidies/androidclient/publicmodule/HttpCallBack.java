/*
 * Callbacks reporting how an HTTP request ended: with a response string, or as failed.
 */
package telderex.project.financialsubsidies.androidclient.publicmodule;

public interface HttpCallBack {
    void onRequestEnd(String response);//返回信息
    void onRequestFailed();//返回失败
}
