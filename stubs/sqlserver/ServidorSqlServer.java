// Stand-in for Microsoft SQL Server, which can't run here. It listens on 127.0.0.1 and speaks the part of the
// TDS protocol (7.1) that the jTDS 1.3.1 driver uses for the app's calls: pre-login and login, SQL batches,
// procedure calls (RPC) by name, sp_prepare/sp_execute/sp_unprepare for prepared statements, result sets,
// OUT values, update counts and errors. It answers nothing by itself: every statement and call is translated
// to HSQLDB's SQL and run by an in-memory HSQLDB that holds the app's schema (db/chequera.sql on the class
// path) and the data files given on the command line.
//
//   java -cp <class path> sqlserver.ServidorSqlServer <settings.properties> [data.sql ...]
//
// Settings: puerto (1433 by default), base, usuario, contrasena; -Dpuerto=N overrides the port.
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorSqlServer {
    static final String HSQLDB = "jdbc:hsqldb:mem:chequera;sql.syntax_mss=true";
    static final int PAQUETE = 4096;

    final String base, usuario, contrasena;

    ServidorSqlServer(Properties ajustes) {
        base = ajustes.getProperty("base");
        usuario = ajustes.getProperty("usuario");
        contrasena = ajustes.getProperty("contrasena");
    }

    public static void main(String[] args) throws Exception {
        Properties ajustes = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            ajustes.load(in);
        }
        int puerto = Integer.parseInt(System.getProperty("puerto", ajustes.getProperty("puerto", "1433")));
        try (Connection con = DriverManager.getConnection(HSQLDB, "SA", "");
             Statement st = con.createStatement()) {
            try (Reader r = new InputStreamReader(ServidorSqlServer.class.getResourceAsStream("/db/chequera.sql"), StandardCharsets.UTF_8)) {
                ejecutarGuion(st, leer(r));
            }
            for (int i = 1; i < args.length; i++) {
                ejecutarGuion(st, new String(Files.readAllBytes(Paths.get(args[i])), StandardCharsets.UTF_8));
            }
        }
        ServerSocket escucha = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + puerto);
        ServidorSqlServer servidor = new ServidorSqlServer(ajustes);
        while (true) {
            Socket s = escucha.accept();
            Thread t = new Thread(() -> servidor.atender(s));
            t.setDaemon(true);
            t.start();
        }
    }

    static String leer(Reader r) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
        return sb.toString();
    }

    /** A script's statements end with a line that holds only "/". */
    static void ejecutarGuion(Statement st, String guion) throws SQLException {
        for (String sql : guion.split("(?m)^/\\s*$")) {
            if (!sql.replaceAll("(?m)^\\s*--.*$", "").trim().isEmpty()) st.execute(sql);
        }
    }

    // ---------------------------------------------------------------------------------------- one client

    void atender(Socket s) {
        try (Socket socket = s; Connection db = DriverManager.getConnection(HSQLDB, "SA", "")) {
            Sesion sesion = new Sesion(socket, db);
            sesion.ejecutar();
        } catch (EOFException e) {
            // the client closed the connection
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Sesion {
        final DataInputStream in;
        final OutputStream out;
        final Connection db;
        final Map<Integer, String> preparadas = new HashMap<>();
        /**
         * LOGINACK always reports TDS 7.1 from this field, whatever version the client asks for in
         * LOGIN7; SQL Server answers with the version it agrees to.
         */
        int version = 0x71000001;
        int siguienteHandle = 1;

        Sesion(Socket socket, Connection db) throws IOException {
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            this.db = db;
        }

        void ejecutar() throws IOException {
            while (true) {
                int[] tipo = new int[1];
                ByteBuffer msg = leerMensaje(tipo);
                Respuesta r = new Respuesta();
                switch (tipo[0]) {
                    case 0x12: preLogin(r); break;
                    case 0x10: if (!login(msg, r)) { enviar(r); return; } break;
                    case 0x01: lote(cadena(msg, msg.remaining() / 2), r); break;
                    case 0x03: rpc(msg, r); break;
                    case 0x06: r.done(0xFD, 0x0020, 0); break;
                    // Message types other than these end the session, since atender closes the
                    // socket on the exception; SQL Server also takes bulk loads, transaction
                    // manager requests and more.
                    default: throw new IOException("TDS message type " + tipo[0] + " is not handled");
                }
                enviar(r);
            }
        }

        ByteBuffer leerMensaje(int[] tipo) throws IOException {
            ByteArrayOutputStream datos = new ByteArrayOutputStream();
            int estado;
            do {
                byte[] cabecera = new byte[8];
                in.readFully(cabecera);
                tipo[0] = cabecera[0] & 0xFF;
                estado = cabecera[1] & 0xFF;
                int largo = ((cabecera[2] & 0xFF) << 8) | (cabecera[3] & 0xFF);
                byte[] cuerpo = new byte[largo - 8];
                in.readFully(cuerpo);
                datos.write(cuerpo);
            } while ((estado & 0x01) == 0);
            return ByteBuffer.wrap(datos.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        }

        void enviar(Respuesta r) throws IOException {
            byte[] datos = r.b.toByteArray();
            int pos = 0, id = 1;
            do {
                int n = Math.min(PAQUETE - 8, datos.length - pos);
                boolean ultimo = pos + n == datos.length;
                // The SPID bytes of every packet header stay 0, where SQL Server puts the
                // session's id there.
                out.write(new byte[]{0x04, (byte) (ultimo ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, (byte) id++, 0});
                out.write(datos, pos, n);
                pos += n;
            } while (pos < datos.length);
            out.flush();
        }

        // ------------------------------------------------------------------------------------ login

        void preLogin(Respuesta r) {
            // options VERSION and ENCRYPTION (not supported), then their data
            byte[] opciones = {0x00, 0x00, 0x0B, 0x00, 0x06, 0x01, 0x00, 0x11, 0x00, 0x01, (byte) 0xFF,
                    0x0F, 0x00, 0x07, (byte) 0xD0, 0x00, 0x00, 0x02};
            r.b.write(opciones, 0, opciones.length);
        }

        boolean login(ByteBuffer m, Respuesta r) {
            String usuarioDado = campo(m, 40), claveDada = clave(m), baseDada = campo(m, 68);
            // Any database name but the configured one fails here with 18456, while SQL Server
            // reports a database it cannot open with error 4060.
            if (!usuario.equals(usuarioDado) || !contrasena.equals(claveDada) || !base.equalsIgnoreCase(baseDada)) {
                r.error(18456, 14, "Login failed for user '" + usuarioDado + "'.");
                r.done(0xFD, 0x0002, 0);
                return false;
            }
            r.envChange(1, base, "master");
            // The packet size stays 4096 whatever size the client's LOGIN7 asks for; SQL Server
            // takes up the client's requested size.
            r.envChange(4, String.valueOf(PAQUETE), String.valueOf(PAQUETE));
            r.b.write(new byte[]{(byte) 0xE3, 8, 0, 7, 5, 0x09, 0x04, (byte) 0xD0, 0x00, 0x34, 0}, 0, 11); // collation
            Respuesta ack = new Respuesta();
            ack.b.write(1);
            ack.intBE(version);
            ack.bVarchar("Microsoft SQL Server");
            ack.b.write(new byte[]{8, 0, 0x07, (byte) 0xD0}, 0, 4);
            r.b.write(0xAD);
            r.short16(ack.b.size());
            r.b.write(ack.b.toByteArray(), 0, ack.b.size());
            r.done(0xFD, 0, 0);
            return true;
        }

        String campo(ByteBuffer m, int pos) {
            int desde = m.getShort(pos) & 0xFFFF, largo = m.getShort(pos + 2) & 0xFFFF;
            char[] c = new char[largo];
            for (int i = 0; i < largo; i++) c[i] = m.getChar(desde + 2 * i);
            return new String(c);
        }

        String clave(ByteBuffer m) {
            int desde = m.getShort(44) & 0xFFFF, largo = m.getShort(46) & 0xFFFF;
            byte[] b = new byte[largo * 2];
            for (int i = 0; i < b.length; i++) {
                int x = (m.get(desde + i) & 0xFF) ^ 0xA5;
                b[i] = (byte) (((x & 0x0F) << 4) | (x >> 4));
            }
            return new String(b, StandardCharsets.UTF_16LE);
        }

        // ------------------------------------------------------------------------------------ requests

        void lote(String sql, Respuesta r) {
            List<Object> sinValores = new ArrayList<>();
            // Each line runs as its own statement, so one statement spread over several lines is
            // split apart; SQL Server parses the whole batch.
            for (String sentencia : sql.split("\r?\n")) {
                String s = sentencia.trim();
                if (s.isEmpty()) continue;
                // SET lines are only acknowledged and change nothing, unlike SQL Server, which
                // applies the option to the session.
                if (s.toUpperCase().startsWith("SET ")) {
                    r.done(0xFD, 0x0001, 0);
                    continue;
                }
                // The first failing line ends the batch here, where SQL Server keeps running the
                // rest after most statement-level errors.
                if (!correr(traducir(s), sinValores, null, r, 0xFD)) return;
            }
            r.done(0xFD, 0, 0);
        }

        void rpc(ByteBuffer m, Respuesta r) {
            int largo = m.getShort() & 0xFFFF;
            String proc = null;
            int id = 0;
            if (largo == 0xFFFF) id = m.getShort() & 0xFFFF;
            else proc = cadena(m, largo);
            // The option flags are skipped, so flags such as no-metadata have no effect here.
            m.getShort();
            List<Param> params = new ArrayList<>();
            while (m.hasRemaining()) params.add(leerParam(m));
            if (id == 11) { // sp_prepare(@handle OUT, @params, @stmt, @options)
                int handle = siguienteHandle++;
                preparadas.put(handle, traducir((String) params.get(2).valor));
                params.get(0).valor = handle;
                r.returnStatus(0);
                r.returnValue(1, params.get(0));
                r.done(0xFE, 0, 0);
            } else if (id == 12) { // sp_execute(@handle, values...)
                String sql = preparadas.get(((Number) params.get(0).valor).intValue());
                List<Object> valores = new ArrayList<>();
                for (Param p : params.subList(1, params.size())) valores.add(p.valor);
                if (correr(sql, valores, null, r, 0xFF)) {
                    r.returnStatus(0);
                    r.done(0xFE, 0, 0);
                }
            } else if (id == 15) { // sp_unprepare
                preparadas.remove(((Number) params.get(0).valor).intValue());
                r.returnStatus(0);
                r.done(0xFE, 0, 0);
            } else if (proc != null) {
                StringBuilder call = new StringBuilder("{call ").append(proc.replaceAll("[\\[\\]]", "")).append("(");
                List<Object> valores = new ArrayList<>();
                for (int i = 0; i < params.size(); i++) {
                    call.append(i == 0 ? "?" : ",?");
                    valores.add(params.get(i).valor);
                }
                if (correr(call.append(")}").toString(), valores, params, r, 0xFF)) {
                    r.done(0xFE, 0, 0);
                }
            } else {
                // Any other procedure id, such as sp_executesql (10), gets error 2812 here, while
                // SQL Server runs each of its built-in procedures.
                r.error(2812, 16, "Could not find stored procedure with id " + id + ".");
                r.done(0xFE, 0x0002, 0);
            }
        }

        /**
         * SQL Server's text to HSQLDB's: EXECUTE name args becomes CALL name(args), @Pn markers ?, brackets go,
         * the server's @@MAX_PRECISION is 38 and a SELECT without FROM selects from one row.
         */
        String traducir(String sql) {
            String s = sql.trim().replaceAll("[\\[\\]]", "").replaceAll("@P\\d+", "?");
            Matcher m = Pattern.compile("(?is)^EXEC(?:UTE)?\\s+([\\w.]+)\\s*(.*)$").matcher(s);
            if (m.matches()) s = "{call " + m.group(1) + "(" + m.group(2).trim() + ")}";
            s = s.replace("@@MAX_PRECISION", "38");
            if (s.toUpperCase().startsWith("SELECT ") && !s.toUpperCase().contains(" FROM ")) s += " FROM (VALUES(0))";
            return s;
        }

        /**
         * Runs one statement on HSQLDB and writes its result sets, update counts, OUT values and errors.
         * Returns false after an error.
         */
        boolean correr(String sql, List<Object> valores, List<Param> params, Respuesta r, int done) {
            try (PreparedStatement st = params == null ? db.prepareStatement(sql) : db.prepareCall(sql)) {
                for (int i = 0; i < valores.size(); i++) {
                    Object v = valores.get(i);
                    boolean salida = params != null && params.get(i).salida;
                    if (v != null) st.setObject(i + 1, v);
                    else if (!salida) st.setNull(i + 1, params == null ? Types.VARCHAR : params.get(i).tipoJdbc());
                    if (salida) ((CallableStatement) st).registerOutParameter(i + 1, params.get(i).tipoJdbc());
                }
                boolean hayResultado = st.execute();
                while (true) {
                    if (hayResultado) {
                        try (ResultSet rs = st.getResultSet()) {
                            r.resultado(rs, done);
                        }
                    } else {
                        int n = st.getUpdateCount();
                        if (n == -1) break;
                        r.done(done, 0x0011, n);
                    }
                    hayResultado = st.getMoreResults();
                }
                if (params != null) {
                    // The return status is always 0, not the value the procedure returns, as SQL
                    // Server would send.
                    r.returnStatus(0);
                    for (int i = 0; i < params.size(); i++) {
                        Param p = params.get(i);
                        if (!p.salida) continue;
                        p.valor = ((CallableStatement) st).getObject(i + 1);
                        r.returnValue(i + 1, p);
                    }
                }
                return true;
            } catch (SQLException e) {
                // Every HSQLDB failure becomes error 50000 with HSQLDB's message, where SQL Server
                // would send its own number, such as 2627 for a duplicate key.
                r.error(50000, 16, e.getMessage());
                r.done(done == 0xFD ? 0xFD : 0xFE, 0x0002, 0);
                return false;
            }
        }

        // ------------------------------------------------------------------------------------ parameters

        Param leerParam(ByteBuffer m) {
            Param p = new Param();
            p.nombre = cadena(m, m.get() & 0xFF);
            p.salida = (m.get() & 0x01) != 0;
            p.tipo = m.get() & 0xFF;
            switch (p.tipo) {
                case 0x26: case 0x68: case 0x6D: case 0x6F: { // INTN, BITN, FLTN, DATETIMN
                    p.largo = m.get() & 0xFF;
                    int n = m.get() & 0xFF;
                    if (n == 0) break;
                    if (p.tipo == 0x26) p.valor = n == 1 ? m.get() & 0xFF : n == 2 ? (int) m.getShort() : n == 4 ? (Object) m.getInt() : (Object) m.getLong();
                    else if (p.tipo == 0x68) p.valor = m.get() != 0;
                    else if (p.tipo == 0x6D) p.valor = n == 4 ? (double) m.getFloat() : m.getDouble();
                    else p.valor = fecha(m.getInt(), m.getInt());
                    break;
                }
                case 0x6A: case 0x6C: { // DECIMALN, NUMERICN
                    p.largo = m.get() & 0xFF;
                    m.get();
                    int escala = m.get();
                    int n = m.get() & 0xFF;
                    if (n == 0) break;
                    int signo = m.get();
                    byte[] mag = new byte[n - 1];
                    for (int i = mag.length - 1; i >= 0; i--) mag[i] = m.get();
                    BigDecimal d = new BigDecimal(new BigInteger(1, mag), escala);
                    p.valor = signo == 1 ? d : d.negate();
                    break;
                }
                case 0xE7: case 0xA7: case 0xAF: case 0xEF: case 0xA5: case 0xAD: { // (N)VARCHAR, (N)CHAR, VARBINARY, BINARY
                    p.largo = m.getShort() & 0xFFFF;
                    if (p.tipo != 0xA5 && p.tipo != 0xAD) m.position(m.position() + 5);
                    int n = m.getShort() & 0xFFFF;
                    if (n == 0xFFFF) break;
                    byte[] b = new byte[n];
                    m.get(b);
                    p.valor = p.tipo == 0xE7 || p.tipo == 0xEF ? new String(b, StandardCharsets.UTF_16LE)
                            : p.tipo == 0xA5 || p.tipo == 0xAD ? b : new String(b, StandardCharsets.ISO_8859_1);
                    break;
                }
                case 0x63: case 0x23: { // NTEXT, TEXT
                    p.largo = m.getInt();
                    m.position(m.position() + 5);
                    int n = m.getInt();
                    if (n == -1) break;
                    byte[] b = new byte[n];
                    m.get(b);
                    p.valor = new String(b, p.tipo == 0x63 ? StandardCharsets.UTF_16LE : StandardCharsets.ISO_8859_1);
                    break;
                }
                case 0x27: { // VARCHAR (old form)
                    p.largo = m.get() & 0xFF;
                    int n = m.get() & 0xFF;
                    if (n == 0) break;
                    byte[] b = new byte[n];
                    m.get(b);
                    p.valor = new String(b, StandardCharsets.ISO_8859_1);
                    break;
                }
                default:
                    // Other parameter types end the session, as atender catches the exception and
                    // closes the socket; SQL Server accepts each of its types.
                    throw new IllegalStateException("TDS parameter type 0x" + Integer.toHexString(p.tipo) + " is not handled");
            }
            return p;
        }

        String cadena(ByteBuffer m, int caracteres) {
            char[] c = new char[caracteres];
            for (int i = 0; i < caracteres; i++) c[i] = m.getChar();
            return new String(c);
        }
    }

    static Timestamp fecha(int dias, int tics) {
        LocalDateTime t = LocalDate.of(1900, 1, 1).atStartOfDay().plusDays(dias).plusNanos(Math.round(tics * 1e9 / 300));
        return Timestamp.valueOf(t);
    }

    static class Param {
        String nombre;
        boolean salida;
        int tipo, largo;
        Object valor;

        int tipoJdbc() {
            switch (tipo) {
                case 0x26: return largo == 8 ? Types.BIGINT : Types.INTEGER;
                case 0x68: return Types.BOOLEAN;
                case 0x6D: return Types.DOUBLE;
                case 0x6F: return Types.TIMESTAMP;
                case 0x6A: case 0x6C: return Types.DECIMAL;
                case 0xA5: case 0xAD: return Types.VARBINARY;
                default: return Types.VARCHAR;
            }
        }
    }

    // ---------------------------------------------------------------------------------------- tokens

    static class Respuesta {
        final ByteArrayOutputStream b = new ByteArrayOutputStream();

        void short16(int v) {
            b.write(v & 0xFF);
            b.write((v >> 8) & 0xFF);
        }

        void int32(int v) {
            short16(v & 0xFFFF);
            short16((v >> 16) & 0xFFFF);
        }

        void intBE(int v) {
            b.write(v >>> 24);
            b.write((v >> 16) & 0xFF);
            b.write((v >> 8) & 0xFF);
            b.write(v & 0xFF);
        }

        void ucs2(String s) {
            byte[] x = s.getBytes(StandardCharsets.UTF_16LE);
            b.write(x, 0, x.length);
        }

        void bVarchar(String s) {
            b.write(s.length());
            ucs2(s);
        }

        void usVarchar(String s) {
            short16(s.length());
            ucs2(s);
        }

        void done(int token, int estado, int filas) {
            b.write(token);
            short16(estado);
            short16(0);
            int32(filas);
        }

        void envChange(int tipo, String nuevo, String viejo) {
            b.write(0xE3);
            short16(3 + 2 * (nuevo.length() + viejo.length()));
            b.write(tipo);
            bVarchar(nuevo);
            bVarchar(viejo);
        }

        void error(int numero, int clase, String texto) {
            if (texto == null) texto = "";
            b.write(0xAA);
            // Server and procedure names go out empty and the line number is always 1, where SQL
            // Server fills in all three.
            short16(4 + 1 + 1 + 2 + 2 * texto.length() + 1 + 1 + 2);
            int32(numero);
            b.write(1);
            b.write(clase);
            usVarchar(texto);
            b.write(0);
            b.write(0);
            short16(1);
        }

        void returnStatus(int v) {
            b.write(0x79);
            int32(v);
        }

        void returnValue(int ordinal, Param p) {
            b.write(0xAC);
            short16(ordinal);
            bVarchar(p.nombre);
            b.write(1);
            short16(0);
            short16(0);
            Columna c = Columna.de(p.tipoJdbc(), p.valor == null ? 0 : p.valor.toString().length());
            c.tipoInfo(this);
            c.valor(this, p.valor);
        }

        void resultado(ResultSet rs, int done) throws SQLException {
            ResultSetMetaData md = rs.getMetaData();
            int n = md.getColumnCount();
            Columna[] cols = new Columna[n];
            b.write(0x81);
            short16(n);
            for (int i = 0; i < n; i++) {
                cols[i] = Columna.de(md.getColumnType(i + 1), md.getPrecision(i + 1));
                cols[i].escala = md.getScale(i + 1);
                short16(0);
                // Every column is flagged nullable, whatever HSQLDB's metadata says, where SQL
                // Server sends each column's real nullability.
                short16(0x0001);
                cols[i].tipoInfo(this);
                if (cols[i].tds == 0x63) usVarchar("");
                bVarchar(md.getColumnLabel(i + 1));
            }
            int filas = 0;
            while (rs.next()) {
                b.write(0xD1);
                for (int i = 0; i < n; i++) {
                    Object v = rs.getObject(i + 1);
                    if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
                    if (v instanceof java.sql.Blob) v = ((java.sql.Blob) v).getBytes(1, (int) ((java.sql.Blob) v).length());
                    cols[i].valor(this, v);
                }
                filas++;
            }
            done(done, 0x0011, filas);
        }
    }

    /** How a column or an OUT value goes on the wire. */
    static class Columna {
        int tds, largo, precision, escala;

        static Columna de(int jdbc, int precision) {
            Columna c = new Columna();
            switch (jdbc) {
                // TINYINT and SMALLINT go as 4-byte INTN, where SQL Server sends them with lengths
                // 1 and 2.
                case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: c.tds = 0x26; c.largo = 4; break;
                case Types.BIGINT: c.tds = 0x26; c.largo = 8; break;
                case Types.BOOLEAN: case Types.BIT: c.tds = 0x68; c.largo = 1; break;
                case Types.DOUBLE: case Types.FLOAT: case Types.REAL: c.tds = 0x6D; c.largo = 8; break;
                // DECIMAL always takes the 17-byte form, where SQL Server uses 5, 9, 13 or 17
                // bytes by precision.
                case Types.DECIMAL: case Types.NUMERIC: c.tds = 0x6A; c.largo = 17; c.precision = Math.min(38, Math.max(1, precision)); break;
                case Types.DATE: case Types.TIMESTAMP: case Types.TIME: case Types.TIMESTAMP_WITH_TIMEZONE: c.tds = 0x6F; c.largo = 8; break;
                case Types.BINARY: case Types.VARBINARY: case Types.BLOB: case Types.LONGVARBINARY: c.tds = 0xA5; c.largo = 8000; break;
                default:
                    if (jdbc == Types.CLOB || jdbc == Types.LONGVARCHAR || precision > 4000) { c.tds = 0x63; c.largo = 0x7FFFFFFE; }
                    else { c.tds = 0xE7; c.largo = 8000; }
            }
            return c;
        }

        void tipoInfo(Respuesta r) {
            r.b.write(tds);
            if (tds == 0xE7 || tds == 0xA5) r.short16(largo);
            else if (tds == 0x63) r.int32(largo);
            else r.b.write(largo);
            if (tds == 0x6A) {
                r.b.write(precision);
                r.b.write(escala);
            }
            if (tds == 0xE7 || tds == 0x63) r.b.write(new byte[]{0x09, 0x04, (byte) 0xD0, 0x00, 0x34}, 0, 5);
        }

        void valor(Respuesta r, Object v) {
            if (tds == 0xE7 || tds == 0xA5) {
                if (v == null) { r.short16(0xFFFF); return; }
                byte[] x = v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_16LE);
                r.short16(x.length);
                r.b.write(x, 0, x.length);
            } else if (tds == 0x63) {
                if (v == null) { r.b.write(0); return; }
                byte[] x = v.toString().getBytes(StandardCharsets.UTF_16LE);
                r.b.write(16);
                r.b.write(new byte[24], 0, 24);
                r.int32(x.length);
                r.b.write(x, 0, x.length);
            } else if (v == null) {
                r.b.write(0);
            } else if (tds == 0x26) {
                long n = ((Number) v).longValue();
                r.b.write(largo);
                r.int32((int) n);
                if (largo == 8) r.int32((int) (n >> 32));
            } else if (tds == 0x68) {
                r.b.write(1);
                r.b.write(Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).intValue() != 0) ? 1 : 0);
            } else if (tds == 0x6D) {
                r.b.write(8);
                long bits = Double.doubleToLongBits(((Number) v).doubleValue());
                r.int32((int) bits);
                r.int32((int) (bits >> 32));
            } else if (tds == 0x6A) {
                BigDecimal d = (v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString())).setScale(escala, java.math.RoundingMode.HALF_UP);
                byte[] mag = d.unscaledValue().abs().toByteArray();
                r.b.write(17);
                r.b.write(d.signum() < 0 ? 0 : 1);
                for (int i = 0; i < 16; i++) r.b.write(i < mag.length ? mag[mag.length - 1 - i] : 0);
            } else {
                LocalDateTime t = v instanceof java.sql.Date ? ((java.sql.Date) v).toLocalDate().atStartOfDay()
                        : v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime()
                        : v instanceof java.time.OffsetDateTime ? ((java.time.OffsetDateTime) v).toLocalDateTime()
                        : LocalDate.of(1900, 1, 1).atTime(((java.sql.Time) v).toLocalTime());
                LocalDateTime inicio = LocalDate.of(1900, 1, 1).atStartOfDay();
                long dias = ChronoUnit.DAYS.between(inicio, t.toLocalDate().atStartOfDay());
                long tics = Math.round(ChronoUnit.NANOS.between(t.toLocalDate().atStartOfDay(), t) * 300 / 1e9);
                r.b.write(8);
                r.int32((int) dias);
                r.int32((int) tics);
            }
        }
    }
}
