/*
 * Holds five String values that are read through getters and set only by the five-argument
 * constructor; the no-argument constructor leaves them all null. The constructor takes fechaHora
 * third and abono fourth, the reverse of the field order, so callers must pass fechaHora before
 * abono.
 */
package com.miveno.marciomartinez.chequera;

public class ListModelo2 {
    private String no_Abono;
    private String no_Recibo;
    private String abono;
    private String fechaHora;
    private String comentarios;

    public ListModelo2() {
    }

    public ListModelo2(String no_Abono,String no_Recibo,String fechaHora,String abono,String comentarios){
        this.no_Abono = no_Abono;
        this.no_Recibo = no_Recibo;
        this.abono = abono;
        this.fechaHora = fechaHora;
        this.comentarios = comentarios;
    }

    public String getNo_Abono() {
        return no_Abono;
    }
    public String getNo_Recibo(){
        return no_Recibo;
    }
    public String getAbono() { return abono; }
    public String getFechaHora() { return fechaHora; }
    public String getComentarios() { return comentarios; }
}
