/*
 * Performs one SOAP 1.1 request on a background thread and posts the outcome to the caller's
 * Handler. doStart stores the URL, namespace, method and parameters, then starts the thread. run
 * calls callWebService and posts the result as message what 1, or posts any exception as what 404
 * with its text. When FSManager reports a connection, the call goes over the network and the raw
 * reply XML is passed to writeCallResulttoDB. Otherwise ExHttpTransportSE.callEx is told to take
 * the data from the local database.
 */
package jp.co.selnoto.financialsystem;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.selnoto.financialsystem.data.FSManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class SoapThread extends Thread{
  
    private static final String Tag="SoapThread";
    private Handler handle;
    private  Context context=null;
    String url;
    String nameSpace;
    String methodName;
    HashMap<String,Object> params;
    
    public SoapThread(Context context,Handler handle){
        url=null;
        nameSpace=null;
        methodName=null;
        params=null;
        this.context=context;
        this.handle=handle;
    }
    public void run(){
        super.run();
        try{
            Object result=callWebService();
            // A null result posts no message at all, so the Handler is never told that the call
            // ended.
            if (result != null){
                Message msg=handle.obtainMessage();
                msg.what=1;
                msg.obj=result;
                Bundle b=new Bundle();
                b.putString("Method",methodName);
                Log.i(Tag,"Bundle set object");
                msg.setData(b);
                handle.sendMessage(msg);
            }
        }catch(Exception ex){
            Message msg=handle.obtainMessage();
            Bundle b=new Bundle();
            msg.what=404;
            Log.i(Tag,"Call webservice Except："+ex.getMessage());
            b.putString("error",ex.getMessage());
            b.putString("Method",methodName);
            msg.setData(b);
            handle.sendMessage(msg);             
        }
    
    }

    private Object callWebService() throws Exception { 
        //指定webservice的命名空间和调用的方法名 
        final String SOAP_ACTION =nameSpace+ methodName; 
        Log.i(Tag,"SOAP_ACTION:"+SOAP_ACTION);
        SoapObject soapObject=new SoapObject(nameSpace,methodName);
        //设置需调用WebService接口需要传入的参数 
        if(params!=null && !params.isEmpty()){
            Iterator it=params.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry e=(Map.Entry)it.next();
                soapObject.addProperty(e.getKey().toString(), e.getValue());
            }
        }
        
        Log.i(Tag,"request:"+methodName);
        //生成调用WebService方法的SOAP请求信息,并指定SOAP的版本 
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope( 
                SoapEnvelope.VER11); 
       
        
        envelope.bodyOut = soapObject; 
        // With implicitTypes set, ksoap2 leaves out xsi:type attributes on the outgoing
        // properties.
        envelope.implicitTypes=true; 
        
        envelope.setOutputSoapObject(soapObject); 
        ExHttpTransportSE httpTransportSE = new ExHttpTransportSE(url); 
        // Debug mode makes the transport keep the reply text in responseDump, which is read below
        // for storage.
        httpTransportSE.debug = true; 
        FSApp app=(FSApp)context.getApplicationContext();
        FSManager manager=app.getInstance();
        boolean getDataFromLocalDB=true;
        if(FSManager.isConnect(context)){
            //Connected, so call the service instead of the local DB
            getDataFromLocalDB=false;
        }
        try{            
            // The same params map goes to callEx, and later to writeCallResulttoDB, so a stored
            // reply can be matched to its method and arguments.
            httpTransportSE.callEx(context,null,envelope,getDataFromLocalDB,methodName,params);
            SoapObject result = null;
            // bodyIn is only read on the network path. On the local path the result still comes
            // from envelope.getResponse().
            if(!getDataFromLocalDB){
            	result = (SoapObject)envelope.bodyIn;
                //Save XML
                String xmlstring=httpTransportSE.responseDump;
                Log.i(Tag,"Call "+methodName+" return XML:"+xmlstring);
                manager.writeCallResulttoDB(methodName,params,xmlstring);
            }
            //envelope.getResponse()获取接口类中某方法返回的结果 
            Object data=envelope.getResponse(); 
            //Need check state
            Object gen=data;
            // A structured reply is replaced by the "return" child of the body. A primitive reply
            // is returned as is.
            if(data instanceof SoapObject){
               if(data!=null){
                   SoapObject body=(SoapObject)envelope.bodyIn;
                   SoapObject ret=(SoapObject)body.getProperty("return");
                   gen=ret;
                   String state=ret.getProperty("state").toString();

               }else{
                   gen=null;
               }
            }else{
                Log.i(Tag,"It is not SoapObject, data="+data.toString());
            }

            return gen; 
        }catch(Exception ex){
            Log.i(Tag,"CallWebService error");
            ex.printStackTrace();
            // Rethrowing lets run turn the failure into a 404 message.
            throw ex;
        }
    }
    /**
     * Must be called once per instance, because start cannot be repeated on the same Thread.
     */
    public void doStart(String url,String nameSpace,String methodName,
            HashMap<String,Object> params)
    {
        this.url=url;
        this.nameSpace=nameSpace;
        this.methodName=methodName;
        this.params=params;
        this.start();
    }
}
