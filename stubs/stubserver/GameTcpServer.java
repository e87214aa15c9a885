// Stand-in for the game server: a plain TCP echo server on 127.0.0.1 that sends back every chunk it reads.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameTcpServer {

    private final ServerSocket serverSocket;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private GameTcpServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static GameTcpServer start(int port) throws IOException {
        GameTcpServer server = new GameTcpServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        daemon(server::acceptLoop, "GameTcpServer-accept");
        return server;
    }

    private void acceptLoop() {
        while (true) {
            Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            clients.add(client);
            daemon(() -> echo(client), "GameTcpServer-client");
        }
    }

    private void echo(Socket client) {
        byte[] buffer = new byte[8192];
        try (Socket s = client) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // connection gone
        }
        clients.remove(client);
    }

    // Stops accepting and closes the open connections.
    public void close() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Socket client : clients) {
            try {
                client.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private static void daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }
}
