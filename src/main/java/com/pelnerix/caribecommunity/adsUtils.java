/*
 * Copies an input stream to an output stream in 1024-byte chunks until end of stream. Any
 * exception ends the copy silently, and neither stream is closed.
 */
package com.pelnerix.caribecommunity;

import java.io.InputStream;
import java.io.OutputStream;

public class adsUtils {
    public static void CopyStream(InputStream ins, OutputStream out)
    {
        try
        {
            byte[] buffer=new byte[1024];
            int read=0;
            while((read=ins.read(buffer, 0, buffer.length))!=-1){
                out.write(buffer,0,read);
            }
        }
        catch(Exception ex){}
    }
}
