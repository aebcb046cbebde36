package com.miveno.marciomartinez.chequera;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The SQL Server stand-in (stubs/sqlserver) in a process of its own, with a fresh database for each test: the
 * schema and the test data.
 */
public class ServidorDePrueba extends ExternalResource {
    static final String DATOS = "src/test/resources/db/datos.sql";
    private Process proceso;
    int puerto;

    @Override
    protected void before() throws Throwable {
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        proceso = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), "-Dpuerto=" + puerto,
                "sqlserver.ServidorSqlServer", "stubs/sqlserver/servidor.properties", DATOS).redirectErrorStream(true).start();
        BufferedReader salida = new BufferedReader(new InputStreamReader(proceso.getInputStream()));
        for (String linea; (linea = salida.readLine()) != null; ) {
            if (linea.contains("listening")) break;
            System.out.println(linea);
        }
        Thread t = new Thread(() -> salida.lines().forEach(System.out::println));
        t.setDaemon(true);
        t.start();
    }

    @Override
    protected void after() {
        proceso.destroy();
    }

    /** Runs SQL on the stand-in as a client would, and gives the first column of the first row, if any. */
    String ejecutar(String sql) throws Exception {
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        try (Connection con = DriverManager.getConnection(url()); PreparedStatement st = con.prepareStatement(sql)) {
            if (!st.execute()) return null;
            try (ResultSet rs = st.getResultSet()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    String url() {
        return "jdbc:jtds:sqlserver://127.0.0.1:" + puerto + ";databaseName=chequera;user=chequera;password=chequera";
    }
}
