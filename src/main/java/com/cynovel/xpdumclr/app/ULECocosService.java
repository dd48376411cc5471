/*
 * Makes sure the bundled resource archive is unpacked under files/base/hall before the caller
 * continues. prepareCocosResource reports completion at once when project.manifest already exists
 * there. Otherwise a background thread copies res.zip out of the assets, unzips it into the same
 * folder, and calls onComplete or onError from that thread.
 */
package com.cynovel.xpdumclr.app;

import android.content.Context;

import com.cynovel.xpdumclr.utils.ULEZipUtils;

import java.io.File;

/*
 *  CocosService解压类
 * */
public class ULECocosService {

    private Context context;
    CocosServiceListener listener;
    private Thread thread;
    public ULECocosService(Context context) {
        this.context = context;
    }

    /**
     * The manifest file marks that an earlier unpack has finished.
     */
    private boolean isCocosResourceReady(){
        String path = context.getFilesDir() +"/base/hall/project.manifest";
        if (new File(path).exists()){
            return true;
        }
        return false;

    }

    //解压相关
    public void prepareCocosResource(CocosServiceListener listener){
        if (isCocosResourceReady()){
            listener.onComplete();
        }else {

            this.listener = listener;
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String updatePath = context.getFilesDir() +"/base/hall";
                    try {
                        // The copy must come first, because the unzip step reads the copied
                        // archive at updatePath/res.zip.
                        ULEZipUtils.ule_decodeAssetsFile(context,"res.zip",updatePath);
                        ULEZipUtils.ule_decompressFile(updatePath +"/res.zip",updatePath);
                        if (null != listener) {
                            listener.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onError(e);
                        }
                    }
                }
            });
            thread.start();
        }
    }

    public interface CocosServiceListener{
        public void onComplete();
        public void onError(Exception e);
    }


}
