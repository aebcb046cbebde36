/*
 * Holds seven String values (no_Abono, nombreCliente, no_Financiamiento, abono, fechaHora,
 * comentarios and cobrador), which are set only through the seven-argument constructor and read
 * through getters. The no-argument constructor leaves every field null, and since there are no
 * setters, they stay null for the object's life. Values are stored exactly as given, with no
 * trimming or parsing.
 */
package com.miveno.marciomartinez.chequera;

public class ListModelo {
    private String no_Abono;
    private String nombreCliente;
    private String no_Financiamiento;
    private String abono;
    private String fechaHora;
    private String comentarios;
    private String cobrador;

    public ListModelo(String no_Abono,String nombreCliente,String no_Financiamiento,String abono,String fechaHora,String comentarios,String cobrador){
        this.no_Abono = no_Abono;
        this.nombreCliente = nombreCliente;
        this.no_Financiamiento = no_Financiamiento;
        this.abono = abono;
        this.fechaHora = fechaHora;
        this.comentarios = comentarios;
        this.cobrador = cobrador;
    }

    public ListModelo() {

    }

    public String getNo_Abono() {
        return no_Abono;
    }
    public String getNombreCliente() {
        return nombreCliente;
    }
    public String getNo_Financiamiento() { return no_Financiamiento; }
    public String getAbono() { return abono; }
    public String getFechaHora() { return fechaHora; }
    public String getComentarios() { return comentarios; }
    public String getCobrador() { return cobrador;  }
}
