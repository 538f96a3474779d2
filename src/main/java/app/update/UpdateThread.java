/*
 * Runs a background polling loop that checks a server for a newer build, downloads it with resume
 * support, verifies it by hash and hands it to InstallRunnable. Each pass fetches the JSON at
 * manager.url. Only when its verCode exceeds the installed one does the pass compare it with the
 * cached packageName.json, and any mismatch discards the APK on disk. The new JSON is then cached
 * and the APK is fetched with a Range request from its current length. A complete, matching file
 * sets manager.updating and posts the install, and the loop sleeps manager.interval between
 * passes.
 */
package app.update;

import app.util.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

public class UpdateThread extends Thread
{
    public final UpdateManager manager;

    public UpdateThread(UpdateManager _manager)
    {
        this.manager=_manager;
    }

    public void run()
    {
        UpdateManager.UpdateInfo info,localinfo;
        File updateFile, jsonFile;

        // The loop ends once manager.thread holds something other than this thread; the check
        // happens once per pass and also inside the download loop.
        while(this==manager.thread)
        {
            try {
                HttpURLConnection queryConn;
                queryConn = (HttpURLConnection) new URL(manager.url).openConnection();
                try {
                    InputStreamReader reader = new InputStreamReader(queryConn.getInputStream(), "utf8");
                    char[] cbuf = new char[1024];
                    String s = "";
                    int len;
                    while ((len = reader.read(cbuf)) != -1)
                        s = s.concat(new String(cbuf, 0, len));
                    // The connection is released in the finally block even when reading or parsing
                    // throws.
                    info = manager.parseInfo(s); } finally {
                    queryConn.disconnect(); }
            } catch(Exception ex)
            {
                // Any failure in fetching or parsing the query sets info to null, which skips the
                // download for this pass.
                ex.printStackTrace();
                info = null; }
            // An equal or older server version does nothing; for example, installed 12 and server
            // 12 go straight to the sleep.
            if(info!=null && info.versionCode>manager.versionCode)
            {
                updateFile=new File(manager.filesDir, manager.packageName + ".apk" );
                jsonFile=new File(manager.filesDir, manager.packageName + ".json" );
                // The cached JSON describes the build the APK already on disk was downloaded for;
                // a missing, unreadable or unparsable cache counts as no cache.
                localinfo=null;
                if(jsonFile.exists() && jsonFile.isFile() && jsonFile.canRead())
                {
                   try {
                       FileInputStream fis;

                       fis = new FileInputStream(jsonFile);
                       try {
                           InputStreamReader reader = new InputStreamReader(fis, "utf8");
                           char[] cbuf = new char[1024];
                           String s = "";
                           int len;
                           while ((len = reader.read(cbuf)) != -1)
                               s = s.concat(new String(cbuf, 0, len));
                           localinfo = manager.parseInfo(s); } finally {
                           fis.close(); }
                   } catch(Exception ex)
                   {
                       ex.printStackTrace();
                       localinfo = null; } }
                // No cache, or any difference in size, version or hash, means the file on disk
                // belongs to another build. It is deleted, so the download below starts from byte
                // 0.
                if ( localinfo==null || info.fileSize!=localinfo.fileSize || info.versionCode!=localinfo.versionCode || !info.hash.equals(localinfo.hash) )
                    updateFile.delete();
                // The cache is rewritten before downloading, so a later pass can resume this same
                // build; a failed write is only printed.
                try {
                    FileOutputStream fos;
                    fos = new FileOutputStream(jsonFile);
                    try {
                        fos.write(info.json.getBytes(Charset.forName("utf8"))); } finally {
                    fos.close(); }
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                HttpURLConnection conn=null;
                boolean result=false;
                RandomAccessFile raf=null;
                long pos;
                try {
                    boolean verified=false;
                    try {
                        // Opening in "rw" mode creates the file if it is absent, so pos is 0 for a
                        // fresh download.
                        raf=new RandomAccessFile(updateFile,"rw");
                        pos=raf.length();
                        boolean complete=true;
                        if(pos>info.fileSize)
                        {
                            // larger than expected: start over with an empty file
                            raf.close();
                            raf=null;
                            updateFile.delete();
                            raf = new RandomAccessFile(updateFile, "rw");
                            pos = 0;
                        }
                        if (pos < info.fileSize) {
                            // resume the download from the current length
                            conn = (HttpURLConnection) new URL(info.installer).openConnection();
                            // Asks for the bytes from pos to the end; for example, with 400000 of
                            // 1000000 bytes on disk the request sends "bytes=400000-".
                            conn.addRequestProperty("Range", "bytes=" + pos + "-");
                            InputStream is;
                            is = conn.getInputStream();
                            // Only a 206 reply is appended at pos. For any other reply, such as a
                            // 200 with the whole body, writing starts at the new
                            // RandomAccessFile's initial offset 0 and overwrites the partial data.
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL)
                                raf.seek(pos);
                            byte[] buf = new byte[1024];
                            int size;
                            // The loop stops early when this thread is no longer manager.thread,
                            // leaving a partial file that a later pass can resume.
                            while ((size = is.read(buf)) != -1 && this == manager.thread)
                                raf.write(buf,0,size);
                            // Completeness is judged by length alone; a short file stays on disk
                            // and is resumed on the next pass.
                            complete = raf.length() == info.fileSize;
                        }
                        // A file already at the full size skips the network, because complete
                        // starts as true, and goes straight to hash verification.
                        if (complete)
                        {
                            // Passing ownerOnly false grants read and execute to all users, not
                            // just the app's own user id.
                            updateFile.setReadable(true, false);
                            updateFile.setExecutable(true, false);
                            // On a hash mismatch the file is deleted, so the next pass downloads
                            // it again from zero.
                            if(info.hash.equals(HashUtils.hashFile(updateFile)))
                            {
                                verified=true;
                            }
                            else
                                updateFile.delete();
                        }
                    }
                    finally{
                        // The file and connection are closed whether the transfer finished or
                        // threw.
                        if(raf!=null)raf.close();
                        if(conn!=null)conn.disconnect();
                    }
                    // Any exception before this point leaves result false, which sets
                    // manager.updating to false below.
                    result=verified;
                }catch(Exception ex){ ex.printStackTrace(); }
                if(result)
                {
                    manager.updating=true;
                    // The install is posted to the manager's handler and does not run on this
                    // worker thread.
                    manager.handler.post(new InstallRunnable(manager,info));
                }
                else
                    manager.updating=false;
            }
            try {
                sleep(manager.interval);
            } catch(InterruptedException ex) {
                // An interrupt during the sleep ends the loop at once, whatever manager.thread
                // holds.
                break;
            }
        }
    }
}
