// Stand-in for the map server ftp.mapservice.example (MapService's FTP host): an Apache FtpServer
// with anonymous login and write access, whose home folder holds MapData/.
// Settings: mapservice.port (default 2121), mapservice.home (default ./mapserver).
package mapservice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class MapServer {

    public static FtpServer start(int port, File home) throws Exception {
        new File(home, "MapData").mkdirs();
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(home.getAbsolutePath());
        List<Authority> authorities = new ArrayList<Authority>();
        authorities.add(new WritePermission());
        anonymous.setAuthorities(authorities);
        users.save(anonymous);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("localhost");
        listener.setPort(port);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("mapservice.port", 2121);
        File home = new File(System.getProperty("mapservice.home", "mapserver")).getAbsoluteFile();
        start(port, home);
        System.out.println("Map server on ftp://localhost:" + port + "/, anonymous, MapData/ in " + home);
    }
}
