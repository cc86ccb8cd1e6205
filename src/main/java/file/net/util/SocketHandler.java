package file.net.util;

import java.net.Socket;

/**
 ** The SocketHandler interface provides a callback to handle
 ** a single connection.<p>
 */
public interface SocketHandler
{
    /**
     * Handles one accepted connection; level is passed through from the caller.
     */
    public void handle(int level, Socket socket);
}
