/*
 * A stand-in for Microsoft SQL Server, for this project only: SQL Server cannot be had here.
 *
 * It is a small TDS 7.1 listener that speaks just enough of the protocol for the real jTDS 1.3.1
 * driver as the app uses it (URL jdbc:jtds:sqlserver://host[:port]/db, user and password; no other
 * properties), and it is backed by MariaDB:
 *  - LOGIN7: user, password and database open one MariaDB connection
 *    (jdbc:mariadb://127.0.0.1:3306/<database>); if that fails, the login fails.
 *    jTDS sends no PRELOGIN by default (its ssl property is "off"), so none is handled.
 *  - SQL batch "exec name 'a','b',5" (Statement.executeQuery) runs CALL name(?,?,?) on MariaDB with
 *    the arguments bound as strings (quotes taken off, '' unescaped).
 *    Other batches (jTDS's "SELECT @@MAX_PRECISION / SET ..." after login, "EXEC sp_unprepare n",
 *    transaction statements) only get DONE, plus the one-row result @@MAX_PRECISION needs.
 *  - RPC sp_prepare / sp_execute (what jTDS makes of PreparedStatement "exec name ?,?" by default,
 *    prepareSQL=3): sp_prepare stores the text "exec name @P0 , @P1" under a handle and returns it;
 *    sp_execute runs it with the bound values, as above.
 * Only the first result set of a CALL is sent back (integers as INTN, BIGINT as INTN(8), decimals
 * and floats as FLTN(8), dates and datetimes as DATETIMN, anything else as NVARCHAR, which holds
 * at most 16383 characters here); a CALL without one gets a bare DONE; a MariaDB error becomes an
 * ERROR token and a DONE with the error flag.
 */
package stubs.sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TdsStandIn {
    // packet types
    private static final int PKT_BATCH = 0x01, PKT_RPC = 0x03, PKT_REPLY = 0x04, PKT_LOGIN7 = 0x10;
    // tokens
    private static final int COLMETADATA = 0x81, ERROR = 0xAA, RETURNVALUE = 0xAC, LOGINACK = 0xAD,
            ROW = 0xD1, ENVCHANGE = 0xE3, DONE = 0xFD, DONEPROC = 0xFE;
    private static final int DONE_ERROR = 0x02, DONE_COUNT = 0x10;
    // TDS 8 short names of the system procedures jTDS calls by RPC
    private static final int SP_PREPARE = 11, SP_EXECUTE = 12;
    // data types
    private static final int INTN = 0x26, FLTN = 0x6D, DATETIMN = 0x6F, NVARCHAR = 0xE7, NTEXT = 0x63;
    /** Latin1_General / sort order 52: jTDS maps it to Cp1252. */
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final int MAX_PACKET = 4096;
    private static final int MAX_NCHARS = 16383; // jTDS reads an NVARCHAR length as a signed short
    private static final LocalDate EPOCH_1900 = LocalDate.of(1900, 1, 1);

    private final ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    private TdsStandIn(ServerSocket server) {
        this.server = server;
    }

    /** Listens on bindHost:port; each client is served from MariaDB at 127.0.0.1:3306. */
    public static TdsStandIn start(String bindHost, int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(bindHost, port));
        TdsStandIn standIn = new TdsStandIn(ss);
        Thread t = new Thread(standIn::acceptLoop, "tds-stand-in-accept-" + port);
        t.setDaemon(true);
        t.start();
        return standIn;
    }

    /** Stops listening and closes every client connection. */
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** args: [bindHost [port]], default 127.0.0.1 1433; runs until killed. */
    public static void main(String[] args) throws Exception {
        String host = args.length > 0 ? args[0] : "127.0.0.1";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 1433;
        start(host, port);
        System.out.println("TDS stand-in listening on " + host + ":" + port);
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                s.setTcpNoDelay(true);
                clients.add(s);
                Thread t = new Thread(() -> new Client(s).run(), "tds-stand-in-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.err.println("TDS stand-in: accept failed: " + e);
                }
            }
        }
    }

    /** One client connection, with its own MariaDB connection. */
    private final class Client {
        private final Socket socket;
        private Connection db;
        private final Map<Integer, String> prepared = new HashMap<>();
        private int nextHandle = 1;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (socket) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                while (true) {
                    int[] type = new int[1];
                    byte[] msg = readMessage(in, type);
                    if (msg == null) {
                        break;
                    }
                    Out reply = new Out();
                    boolean keep = true;
                    switch (type[0]) {
                        case PKT_LOGIN7 -> keep = login(new In(msg), reply);
                        case PKT_BATCH -> batch(new String(msg, StandardCharsets.UTF_16LE), reply);
                        case PKT_RPC -> rpc(new In(msg), reply);
                        default -> throw new IOException("unexpected TDS packet type 0x" + Integer.toHexString(type[0]));
                    }
                    reply.send(out);
                    if (!keep) {
                        break;
                    }
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("TDS stand-in: client dropped: " + e);
                }
            } finally {
                clients.remove(socket);
                if (db != null) {
                    try {
                        db.close();
                    } catch (SQLException ignored) {
                    }
                }
            }
        }

        /** LOGIN7: fixed part, then (offset, length in characters) pairs from byte 36 on. */
        private boolean login(In in, Out reply) {
            String user = in.ucs2At(in.u16At(40), in.u16At(42));
            String password = unscramble(in.ucs2At(in.u16At(44), in.u16At(46)));
            String database = in.ucs2At(in.u16At(68), in.u16At(70));
            try {
                db = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + database, user, password);
            } catch (SQLException e) {
                reply.error(18456, 1, 14, "Login failed for user '" + user + "'. (" + e.getMessage() + ")");
                reply.done(DONE, DONE_ERROR, 0);
                return false;
            }
            Out ack = new Out();
            ack.u8(1);
            ack.write(new byte[] {0x71, 0x00, 0x00, 0x01}, 0, 4); // TDS 7.1 (SQL Server 2000), big-endian
            ack.bvarchar("Microsoft SQL Server");
            ack.write(new byte[] {8, 0, 0x07, (byte) 0xF7}, 0, 4); // version 8.0.2039
            reply.u8(LOGINACK);
            reply.u16(ack.size());
            reply.append(ack);

            Out env = new Out();
            env.u8(1); // database
            env.bvarchar(database);
            env.bvarchar("master");
            reply.u8(ENVCHANGE);
            reply.u16(env.size());
            reply.append(env);

            reply.u8(ENVCHANGE); // SQL collation: jTDS takes its charset from it
            reply.u16(8);
            reply.u8(7);
            reply.u8(5);
            reply.write(COLLATION, 0, 5);
            reply.u8(0);
            reply.done(DONE, 0, 0);
            return true;
        }

        private void batch(String sql, Out reply) {
            Exec exec = Exec.parse(sql, List.of());
            if (exec != null && !exec.name.equalsIgnoreCase("sp_unprepare")) {
                call(exec, reply, DONE);
            } else if (sql.toUpperCase().contains("SELECT @@MAX_PRECISION")) {
                reply.u8(COLMETADATA); // jTDS reads it with rs.getByte(1)
                reply.u16(1);
                reply.u16(0);
                reply.u16(0);
                reply.u8(INTN);
                reply.u8(1);
                reply.bvarchar("");
                reply.u8(ROW);
                reply.u8(1);
                reply.u8(38);
                reply.done(DONE, DONE_COUNT, 1);
            } else {
                reply.done(DONE, 0, 0);
            }
        }

        /** RPC: name (0xFFFF + short id for system procedures), option flags, then parameters. */
        private void rpc(In in, Out reply) {
            int nameLen = in.u16();
            int id = nameLen == 0xFFFF ? in.u16() : -1;
            String name = id < 0 ? in.ucs2(nameLen) : "#" + id;
            in.u16(); // option flags
            List<Object> params = new ArrayList<>();
            while (in.more()) {
                in.skip(in.u8() * 2); // parameter name (jTDS sends none)
                in.u8(); // status
                params.add(in.value());
            }
            if (id == SP_PREPARE) { // @handle OUTPUT, @params, @stmt, @options
                int handle = nextHandle++;
                prepared.put(handle, (String) params.get(2));
                reply.u8(RETURNVALUE);
                reply.u16(0);
                reply.bvarchar("");
                reply.u8(1); // output parameter
                reply.i32(0); // user type, flags
                reply.u8(INTN);
                reply.u8(4);
                reply.u8(4);
                reply.i32(handle);
                reply.done(DONEPROC, 0, 0);
            } else if (id == SP_EXECUTE) { // @handle, values...
                String sql = prepared.get((Integer) params.get(0));
                Exec exec = sql == null ? null : Exec.parse(sql, params.subList(1, params.size()));
                if (exec == null) {
                    reply.error(8179, 1, 16, "Could not find prepared statement with handle " + params.get(0) + ".");
                    reply.done(DONEPROC, DONE_ERROR, 0);
                } else {
                    call(exec, reply, DONEPROC);
                }
            } else {
                reply.error(2812, 62, 16, "The stand-in does not handle the RPC '" + name + "'.");
                reply.done(DONEPROC, DONE_ERROR, 0);
            }
        }

        /** Runs CALL name(?,...) and sends its first result set, or only DONE. */
        private void call(Exec exec, Out reply, int doneToken) {
            StringBuilder sql = new StringBuilder("CALL ").append(exec.name).append('(');
            for (int i = 0; i < exec.args.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
            }
            sql.append(')');
            try (PreparedStatement ps = db.prepareStatement(sql.toString())) {
                for (int i = 0; i < exec.args.size(); i++) {
                    ps.setString(i + 1, exec.args.get(i));
                }
                boolean isResult = ps.execute();
                while (!isResult && ps.getUpdateCount() != -1) {
                    isResult = ps.getMoreResults();
                }
                if (!isResult) {
                    reply.done(doneToken, 0, 0);
                    return;
                }
                try (ResultSet rs = ps.getResultSet()) {
                    Out body = new Out();
                    int rows = writeResult(rs, body);
                    reply.append(body);
                    reply.done(doneToken, DONE_COUNT, rows);
                }
            } catch (SQLException e) {
                reply.error(e.getErrorCode(), 1, 16, e.getMessage());
                reply.done(doneToken, DONE_ERROR, 0);
            }
        }
    }

    /** Writes COLMETADATA and one ROW token per row; returns the row count. */
    private static int writeResult(ResultSet rs, Out o) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        int[] kind = new int[n + 1];
        o.u8(COLMETADATA);
        o.u16(n);
        for (int i = 1; i <= n; i++) {
            o.u16(0); // user type
            o.u16(1); // flags: nullable
            switch (md.getColumnType(i)) {
                case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIT, Types.BOOLEAN -> {
                    kind[i] = 'I';
                    o.u8(INTN);
                    o.u8(4);
                }
                case Types.BIGINT -> {
                    kind[i] = 'L';
                    o.u8(INTN);
                    o.u8(8);
                }
                case Types.DECIMAL, Types.NUMERIC, Types.DOUBLE, Types.FLOAT, Types.REAL -> {
                    kind[i] = 'F';
                    o.u8(FLTN);
                    o.u8(8);
                }
                case Types.DATE, Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> {
                    kind[i] = 'D';
                    o.u8(DATETIMN);
                    o.u8(8);
                }
                default -> {
                    kind[i] = 'S';
                    o.u8(NVARCHAR);
                    o.u16(8000);
                    o.write(COLLATION, 0, 5);
                }
            }
            o.bvarchar(md.getColumnLabel(i));
        }
        int rows = 0;
        while (rs.next()) {
            rows++;
            o.u8(ROW);
            for (int i = 1; i <= n; i++) {
                switch (kind[i]) {
                    case 'I', 'L' -> {
                        long v = rs.getLong(i);
                        if (rs.wasNull()) {
                            o.u8(0);
                        } else if (kind[i] == 'I') {
                            o.u8(4);
                            o.i32((int) v);
                        } else {
                            o.u8(8);
                            o.i64(v);
                        }
                    }
                    case 'F' -> {
                        double v = rs.getDouble(i);
                        if (rs.wasNull()) {
                            o.u8(0);
                        } else {
                            o.u8(8);
                            o.i64(Double.doubleToLongBits(v));
                        }
                    }
                    case 'D' -> {
                        Timestamp t = rs.getTimestamp(i);
                        if (t == null) {
                            o.u8(0);
                        } else { // days since 1900-01-01, then 1/300 seconds since midnight
                            LocalDateTime dt = t.toLocalDateTime();
                            long ticks = Math.round(dt.toLocalTime().toNanoOfDay() * 300.0 / 1e9);
                            o.u8(8);
                            o.i32((int) ChronoUnit.DAYS.between(EPOCH_1900, dt.toLocalDate()));
                            o.i32((int) Math.min(ticks, 300L * 86400 - 1));
                        }
                    }
                    default -> {
                        String s = rs.getString(i);
                        if (s == null) {
                            o.u16(0xFFFF);
                        } else {
                            if (s.length() > MAX_NCHARS) {
                                s = s.substring(0, MAX_NCHARS);
                            }
                            o.u16(s.length() * 2);
                            o.ucs2(s);
                        }
                    }
                }
            }
        }
        return rows;
    }

    /** Reads one request message (packets up to the end-of-message status bit); null at end of stream. */
    private static byte[] readMessage(DataInputStream in, int[] type) throws IOException {
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        byte[] header = new byte[8];
        while (true) {
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return null;
            }
            type[0] = header[0] & 0xFF;
            int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
            byte[] data = new byte[length - 8];
            in.readFully(data);
            msg.write(data, 0, data.length);
            if ((header[1] & 0x01) != 0) {
                return msg.toByteArray();
            }
        }
    }

    /** Undoes jTDS's password scrambling: each byte had its nibbles swapped after XOR 0xA5. */
    private static String unscramble(String scrambled) {
        StringBuilder sb = new StringBuilder();
        for (char c : scrambled.toCharArray()) {
            int swapped = ((c >> 4) & 0x0F0F) | ((c << 4) & 0xF0F0);
            sb.append((char) (swapped ^ 0x5A5A));
        }
        return sb.toString();
    }

    /** "exec[ute] name arg, arg, ..." where an arg is 'text', a bare word or number, or @Pn. */
    private record Exec(String name, List<String> args) {
        static Exec parse(String sql, List<Object> params) {
            String s = sql.strip();
            while (s.endsWith(";")) {
                s = s.substring(0, s.length() - 1).strip();
            }
            String[] head = s.split("\\s+", 3);
            if (head.length < 2 || !(head[0].equalsIgnoreCase("exec") || head[0].equalsIgnoreCase("execute"))) {
                return null;
            }
            String rest = head.length > 2 ? head[2] : "";
            List<String> args = new ArrayList<>();
            int i = 0;
            while (true) {
                while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                    i++;
                }
                if (i >= rest.length()) {
                    break;
                }
                if (rest.charAt(i) == '\'') {
                    StringBuilder v = new StringBuilder();
                    for (i++; i < rest.length(); i++) {
                        char c = rest.charAt(i);
                        if (c == '\'' && i + 1 < rest.length() && rest.charAt(i + 1) == '\'') {
                            v.append('\'');
                            i++;
                        } else if (c == '\'') {
                            i++;
                            break;
                        } else {
                            v.append(c);
                        }
                    }
                    args.add(v.toString());
                } else {
                    int start = i;
                    while (i < rest.length() && rest.charAt(i) != ',' && !Character.isWhitespace(rest.charAt(i))) {
                        i++;
                    }
                    String word = rest.substring(start, i);
                    if (word.matches("(?i)@P\\d+")) {
                        Object v = params.get(Integer.parseInt(word.substring(2)));
                        args.add(v == null ? null : v.toString());
                    } else {
                        args.add(word.equalsIgnoreCase("null") ? null : word);
                    }
                }
                while (i < rest.length() && Character.isWhitespace(rest.charAt(i))) {
                    i++;
                }
                if (i < rest.length() && rest.charAt(i) == ',') {
                    i++;
                }
            }
            return new Exec(head[1], args);
        }
    }

    /** Little-endian reader over one request message. */
    private static final class In {
        private final byte[] b;
        private int pos;

        In(byte[] b) {
            this.b = b;
        }

        boolean more() {
            return pos < b.length;
        }

        void skip(int n) {
            pos += n;
        }

        int u8() {
            return b[pos++] & 0xFF;
        }

        int u16() {
            return u8() | (u8() << 8);
        }

        int i32() {
            return u16() | (u16() << 16);
        }

        int u16At(int at) {
            return (b[at] & 0xFF) | ((b[at + 1] & 0xFF) << 8);
        }

        String ucs2At(int at, int chars) {
            return new String(b, at, chars * 2, StandardCharsets.UTF_16LE);
        }

        String ucs2(int chars) {
            String s = ucs2At(pos, chars);
            pos += chars * 2;
            return s;
        }

        /** One RPC parameter value: INTN, NVARCHAR or NTEXT, as jTDS sends them. */
        Object value() {
            int type = u8();
            switch (type) {
                case INTN -> {
                    u8(); // max length
                    int len = u8(); // jTDS sends int parameters as INTN(4); 0 is NULL
                    return len == 0 ? null : i32();
                }
                case NVARCHAR -> {
                    u16(); // max length
                    skip(5); // collation
                    int len = u16();
                    return len == 0xFFFF ? null : ucs2(len / 2);
                }
                case NTEXT -> {
                    i32(); // length in characters
                    skip(5); // collation
                    return ucs2(i32() / 2);
                }
                default -> throw new IllegalStateException("unexpected RPC parameter type 0x" + Integer.toHexString(type));
            }
        }
    }

    /** Little-endian token writer; send() splits it into reply packets. */
    private static final class Out extends ByteArrayOutputStream {
        void u8(int v) {
            write(v);
        }

        void u16(int v) {
            write(v);
            write(v >> 8);
        }

        void i32(int v) {
            u16(v);
            u16(v >>> 16);
        }

        void i64(long v) {
            i32((int) v);
            i32((int) (v >>> 32));
        }

        void append(Out other) {
            write(other.buf, 0, other.count);
        }

        void ucs2(String s) {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_16LE);
            write(bytes, 0, bytes.length);
        }

        /** Length in characters as one byte, then UCS-2. */
        void bvarchar(String s) {
            u8(s.length());
            ucs2(s);
        }

        void error(int number, int state, int severity, String message) {
            String server = "stand-in";
            u8(ERROR);
            u16(4 + 1 + 1 + 2 + message.length() * 2 + 1 + server.length() * 2 + 1 + 2);
            i32(number);
            u8(state);
            u8(severity);
            u16(message.length());
            ucs2(message);
            bvarchar(server);
            bvarchar(""); // procedure name
            u16(1); // line
        }

        void done(int token, int status, int rows) {
            u8(token);
            u16(status);
            u16(0); // current command
            i32(rows);
        }

        void send(OutputStream out) throws IOException {
            byte[] data = toByteArray();
            int offset = 0;
            int packetId = 1;
            do {
                int chunk = Math.min(MAX_PACKET - 8, data.length - offset);
                boolean last = offset + chunk == data.length;
                int length = chunk + 8;
                out.write(new byte[] {PKT_REPLY, (byte) (last ? 1 : 0), (byte) (length >> 8), (byte) length,
                        0, 0, (byte) packetId++, 0});
                out.write(data, offset, chunk);
                offset += chunk;
            } while (offset < data.length);
            out.flush();
        }
    }
}
