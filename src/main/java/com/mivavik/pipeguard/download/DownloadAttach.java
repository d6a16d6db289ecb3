/*
 * Downloads a zip archive over HTTP into the app's private "h5" directory as res.zip, unpacks it,
 * and tells the listener whether the sequence worked. Each request goes to a one-thread executor
 * that only starts an OkHttp asynchronous call, so the transfer and the unzip run on OkHttp's
 * callback thread. The body is streamed to disk and counted against Content-Length. The unzip runs
 * only when the response was a success and the count matches, or when no length was sent.
 * downLoadFinish is reached only after a successful unzip; any other outcome handled here reports
 * downLoadError.
 */
package com.mivavik.pipeguard.download;

import android.content.Context;

import com.library.utils.ZipUtils;
import com.mivavik.pipeguard.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadAttach {

    /**
     * One thread starts requests in turn. The downloads themselves overlap, because enqueue
     * returns at once.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(1);

    public static void downLoadFileAttach(Context mContext, downLoadFinishListener loadFinishListener){
        // Read at each call, so the download follows the server that is current now.
        downLoadFileAttach(mContext, NetUtils.getDownloadAddress() + "AndroidApp/H5Resource.zip", loadFinishListener);
    }

    /**
     * Request.Builder.url throws on a URL OkHttp cannot parse. The throw happens on the executor
     * thread, and no listener call follows.
     */
    public static void downLoadFileAttach(Context mContext, String fileUrl, downLoadFinishListener loadFinishListener){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(fileUrl).build();
                // A new client is built for each download.
                OkHttpClient okHttpClient = new OkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if(loadFinishListener != null){
                            loadFinishListener.downLoadError();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The path of dir, with a trailing separator, is also passed to the unzip
                        // step below.
                        File dir = mContext.getDir("h5", Context.MODE_PRIVATE);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        byte[] data = new byte[2048];
                        int len = 0;
                        FileOutputStream fileOutputStream = null;
                        InputStream inputStream = null;
                        long total = 0;
                        long written = 0;
                        boolean complete = false;
                        File file = null;
                        try {
                            inputStream = response.body().byteStream();
                            // OkHttp gives -1 when the server sends no length, and the check below
                            // accepts that case.
                            total = response.body().contentLength();
                            // Always the same name, and FileOutputStream truncates, so each
                            // download overwrites the previous archive.
                            file = new File(dir, "res.zip");
                            fileOutputStream = new FileOutputStream(file);
                            while ((len = inputStream.read(data)) != -1) {
                                fileOutputStream.write(data, 0, len);
                                written += len;
                            }
                            fileOutputStream.flush();
                            // With total 5000, writing 5000 bytes sets complete, while a stream
                            // cut at 4096 leaves it false. A total of -1 accepts any count. A
                            // non-2xx body is still written to res.zip but never unzipped.
                            complete = response.isSuccessful() && (total < 0 || written == total);
                        } catch (Exception e) {
                            // the result is reported below
                        } finally {
                            // Closed before the unzip reads the file; closing the response also
                            // closes its body and input stream.
                            try {
                                if (fileOutputStream != null) fileOutputStream.close();
                            } catch (IOException e) {
                                // A failed close may leave bytes unwritten, so the archive is not
                                // unzipped.
                                complete = false;
                            }
                            response.close();
                            if(complete && file != null && file.exists()){
                                // Runs on the OkHttp callback thread, after the output stream and
                                // the response are closed.
                                boolean unzipFile = ZipUtils.getInstance().unZip(dir.getAbsolutePath() + File.separator, file.getAbsolutePath());
                                // A failed unzip reports an error; with a null listener nothing at
                                // all is reported.
                                if(unzipFile && loadFinishListener != null){
                                    loadFinishListener.downLoadFinish();
                                } else {
                                    if(loadFinishListener != null){
                                        loadFinishListener.downLoadError();
                                    }
                                }
                            } else {
                                if(loadFinishListener != null){
                                    loadFinishListener.downLoadError();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Both callbacks arrive on background threads, so UI work has to be posted to the main thread.
     */
    public interface downLoadFinishListener{
        void downLoadFinish();
        void downLoadError();
    }
}
