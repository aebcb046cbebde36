package com.miveno.marciomartinez.chequera;

import android.graphics.Bitmap;

/**
 * One photo of a client: its id, its title and the picture, which is null when none is stored.
 */
public class ModeloFoto {
    private String idFoto;
    private String titulo;
    private Bitmap imagen;

    public String getIdFoto() {
        return idFoto;
    }

    public void setIdFoto(String idFoto) {
        this.idFoto = idFoto;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public Bitmap getImagen() {
        return imagen;
    }

    public void setImagen(Bitmap imagen) {
        this.imagen = imagen;
    }
}
