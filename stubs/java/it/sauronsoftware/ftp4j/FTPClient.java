/*
 * Stand-in for ftp4j's FTPClient (ftp4j is not served by any registry): only the members this app
 * calls, handing the work on to Apache commons-net's FTPClient.
 */
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;

public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

    public void connect(String host, int port) throws IOException {
        ftp.connect(host, port);
    }

    public void login(String username, String password) throws IOException {
        if (!ftp.login(username, password))
            throw new IOException("FTP login refused: " + ftp.getReplyString());
    }

    /** Downloads the remote file into localFile, telling the listener as ftp4j does. */
    public void download(String remoteFileName, File localFile, FTPDataTransferListener listener) throws IOException {
        ftp.enterLocalPassiveMode();
        // Binary always, whereas ftp4j by default picks textual or binary from the file extension.
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
        InputStream in = ftp.retrieveFileStream(remoteFileName);
        if (in == null) {
            // Unlike ftp4j, where the listener may be null, a null listener here throws
            // NullPointerException.
            listener.failed();
            throw new IOException("FTP download failed: " + ftp.getReplyString());
        }
        listener.started();
        try (OutputStream out = new FileOutputStream(localFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                listener.transferred(read);
            }
        } catch (IOException e) {
            listener.failed();
            throw e;
        } finally {
            in.close();
        }
        if (!ftp.completePendingCommand()) {
            listener.failed();
            throw new IOException("FTP download failed: " + ftp.getReplyString());
        }
        listener.completed();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (sendQuitCommand)
            ftp.logout();
        ftp.disconnect();
    }
}
