package com.miveno.marciomartinez.chequera;

/**
 * One personal reference or one guarantee of a financing request. For a guarantee the name is its type,
 * parentesco its brand, telefono its model and direccion its serial number.
 */
public class ModeloReferencia {
    private String idReferencia;
    private String llave;
    private String nombre;
    private String parentesco;
    private String telefono;
    private String direccion;

    public String getIdReferencia() {
        return idReferencia;
    }

    public void setIdReferencia(String idReferencia) {
        this.idReferencia = idReferencia;
    }

    public void setLlave(String llave) {
        this.llave = llave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getParentesco() {
        return parentesco;
    }

    public void setParentesco(String parentesco) {
        this.parentesco = parentesco;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }
}
