package standin.drone;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * Part of the STAND-IN for the drone (see {@link DroneStandIn}); not the device. The drone's FTP
 * server, where the app's FtpUploader puts a firmware package before it asks the drone to install
 * it (FF/01). It hands the protocol on to Apache FtpServer (ftpserver-core) on 127.0.0.1, passive
 * mode, with the one account the app logs in with (the same literals as FtpUploader) and a home
 * folder of its own (a temporary folder, deleted on stop). Uploads land under that folder at the
 * path the app names ({@code /fff/<file>}).
 *
 * <pre>
 * drone.ftp().file("/fff/dobby_fc_1.06.bin");   // the uploaded file, or null
 * drone.ftp().setRefuseLogins(true);           // PASS answers 530
 * </pre>
 */
public final class DroneFtpServer {

    /** The account FtpUploader logs in with. */
    public static final String USER = "YOUR_FTP_USER";
    public static final String PASSWORD = "YOUR_FTP_PASSWORD";

    private final FtpServer server;
    private final File root;
    private final Listener listener;
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean refuseLogins;

    DroneFtpServer(String host, int port) throws IOException {
        root = Files.createTempDirectory("drone-standin-ftp").toFile();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(host);
        listenerFactory.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress(host);
        data.setPassiveExternalAddress(host);
        listenerFactory.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        listener = listenerFactory.createListener();
        factory.addListener("default", listener);

        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager userManager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        try {
            userManager.save(user);
        } catch (FtpException e) {
            throw new IOException("drone stand-in FTP: cannot add the user", e);
        }
        factory.setUserManager(userManager);
        factory.getFtplets().put("drone", new DefaultFtplet() {
            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws FtpException, IOException {
                if (refuseLogins && "PASS".equalsIgnoreCase(request.getCommand())) {
                    session.write(new DefaultFtpReply(530, "Login refused by the drone stand-in."));
                    return FtpletResult.SKIP;
                }
                return super.beforeCommand(session, request);
            }

            @Override
            public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
                uploads.add(session.getFileSystemView().getFile(request.getArgument()).getAbsolutePath());
                return FtpletResult.DEFAULT;
            }
        });
        server = factory.createServer();
        try {
            server.start();
        } catch (FtpException | RuntimeException e) {
            deleteRoot();
            throw new IOException("drone stand-in: cannot start FTP on " + host + ":" + port + " (" + e.getMessage() + ")", e);
        }
    }

    /** The port it listens on (the one asked for, or the free one taken for 0). */
    public int port() {
        return listener.getPort();
    }

    /** The file at a server path such as "/fff/name.bin", or null if there is none. */
    public File file(String path) {
        File f = new File(root, path.startsWith("/") ? path.substring(1) : path);
        return f.isFile() ? f : null;
    }

    /** Server paths of the completed uploads ("/fff/name.bin"), oldest first. */
    public List<String> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    /** true: the app's login (PASS) is answered 530, as with a wrong password. */
    public void setRefuseLogins(boolean refuse) {
        refuseLogins = refuse;
    }

    void close() {
        server.stop();
        deleteRoot();
    }

    private void deleteRoot() {
        try (Stream<java.nio.file.Path> walk = Files.walk(root.toPath())) {
            walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // a temporary folder left behind
        }
    }
}
