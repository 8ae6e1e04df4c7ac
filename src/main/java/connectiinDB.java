/*
 * Gives every window and the tests one shared static Connection. It is opened on the first call,
 * and opened again whenever the stored one is null or has been closed.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connection to the MariaDB database gestion on this machine. The windows never close what they
 * get from here, so one connection is opened and handed out again while it stays open.
 */
public class connectiinDB {

    static final String URL = "jdbc:mariadb://localhost:3306/gestion";
    static Connection con;

    public static Connection getConnection() throws SQLException {
        if (con == null || con.isClosed()) {
            con = DriverManager.getConnection(URL, "root", "");
        }
        return con;
    }
}
