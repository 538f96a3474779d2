/*
 * Checks connectivity by making an HTTP request on a background PingThread and reporting through a
 * PingCallback whether the reply was 200 OK. The worker never calls the callback directly. It
 * sends message 1001 or 1002 to a Handler built in the PingThread constructor, and that Handler
 * calls notifyResult on the constructing thread's looper. stopAll interrupts every thread held in
 * pingThreads.
 */
package app.util;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NetworkChecker {

    public interface PingCallback {
        void onResult(boolean success);
    }



    public PingThread pingThread = null;
    public class PingThread extends Thread {
        public PingCallback callback;

        public String url;
        public HttpURLConnection conn;
        /**
         * The handler is created in the constructor and so binds to that thread's looper. A
         * PingThread must therefore be built on a looper thread, and results are delivered there.
         */
        public Handler handler ;

        /**
         * When callback is null, results are dropped.
         */
        public final void notifyResult(boolean success){
            if(callback !=null)
                callback.onResult(success);
        }

        public PingThread(String pingUrl,PingCallback callback)
        {
            super();
            this.callback = callback;
            this.url=pingUrl;
            handler = new Handler() {

                @Override public void handleMessage(Message msg) {
                    // 1001 means the reply was HTTP 200 and 1002 means any other outcome; all
                    // other message codes are ignored.
                    switch(msg.what){
                        case 1001:
                            notifyResult(true);
                            break;
                        case 1002:
                            notifyResult(false);
                            break;
                    }
                }
            };
        }
        public void run(){
            try {
                // A null url falls back to a fixed address. The field itself is replaced, so later
                // reads also see the default.
                if(url==null)
                {
                    url = "http://www.baidu.com";
                }
                URL internetUrl = new URL(url);
                conn = (HttpURLConnection)internetUrl.openConnection();
                conn.setRequestProperty("User-Agent", "Android Application:" + Build.VERSION.SDK_INT);
                conn.setRequestProperty("Connection", "close");
                // Only the connect phase is bounded, at 30 seconds; no read timeout is set here.
                conn.setConnectTimeout(30000);
                conn.connect();

                // Any status other than 200 counts as failure.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    handler.sendEmptyMessage(1001);
                }else{
                    handler.sendEmptyMessage(1002);
                }

            }catch (MalformedURLException mal)
            {
                Log.v("NetWork","checked Network Internet Failed,MalformedURLException");
                // A malformed url is reported as failure, the same way as any other error below.
                handler.sendEmptyMessage(1002);
                mal.printStackTrace();
            } catch (Exception e) {
                Log.v("NetWork", "checked Network Internet Failed");
                handler.sendEmptyMessage(1002);
                e.printStackTrace();
            }finally {
                if(conn !=null) {
                    try {
                        // getInputStream can throw after a failed request; the catch keeps that
                        // from skipping disconnect.
                        if(conn.getInputStream()!=null){
                            conn.getInputStream().close();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.e("NetWork", "Close InputStream failed");
                    }
                    conn.disconnect();
                }
            }
        }
    }

    public List<PingThread> pingThreads = new ArrayList<PingThread>();

    public void stopAll(){
        if(pingThreads!=null){
            // run never checks its interrupt status, so an interrupted thread still finishes its
            // request and posts its result.
            for(int i=0;i<pingThreads.size();i++){
                 pingThreads.get(i).interrupt();

            }

        }
    }
}
