/*
 * A wide mutable record of thirty-five String values about one client, passed between callers
 * through plain getters and setters. By name the values fall into three groups: unsuffixed ones,
 * ones ending in _Negocio and ones ending in _Conyugue. Nothing is validated, parsed or derived,
 * and each field starts null and holds whatever text was last set. toString returns only Nombre,
 * so wherever the object is rendered through toString, such as in a list or combo box, just that
 * one value appears.
 */
package com.miveno.marciomartinez.chequera;

/**
 * No constructor is declared, so objects come from the implicit no-argument constructor and are
 * filled field by field. A half-filled object is possible, and nothing here detects it.
 */
public class ModeloComboBoxCliente {
    private String ID_Cliente;
    private String Nombre;
    private String Identidad;
    private String Fecha_Nacimiento;
    private String Telefonos;
    /**
     * An independent field: setting Identidad does not touch it, and setting it does not touch
     * Identidad.
     */
    private String RTN;
    private String Correo;
    private String Direccion;
    private String Nombre_Cobrador;
    private String Nombre_Nacionalidad;
    private String EL_Estado_Civil;
    private String Nivel_Educativo;
    private String Tipo_Vivienda;
    /**
     * A count stored as text, so "2" stays the string "2". Any comparison or sum needs the caller
     * to parse it, and parsing fails on null or non-numeric text.
     */
    private String Numero_Dependientes;
    /**
     * A single String, so if several values are kept here, the caller decides how they are joined
     * and split.
     */
    private String Edades_Dependientes;
    private String Sexo;
    private String Beneficiario_Seguro;
    private String Identidad_Beneficiario;
    private String Antiguedad_Domiciliaria;
    private String Notas;
    /**
     * Stored as text like the other numeric-looking values, so a caller comparing it with an
     * amount must parse it first.
     */
    private String limite;
    /**
     * The _Negocio fields sit directly on this object, not in a nested one. When nothing is
     * recorded for them, they stay null rather than forming an empty sub-object.
     */
    private String ID_Negocio;
    private String Nombre_Negocio;
    private String Antiguedad_Negocio;
    private String Direccion_Negocio;
    private String Actividad_Economica_Negocio;
    private String Tipo_Actividad_Negocio;
    /**
     * Like the _Negocio group, the _Conyugue fields are flat here. ID_Conyugue is an independent
     * value; setting it does not load or change the other _Conyugue fields.
     */
    private String ID_Conyugue;
    private String Nombre_Conyugue;
    private String Identidad_Conyugue;
    private String Fecha_Nacimiento_Conyugue;
    private String Telefono_Conyugue;
    private String Ocupacion_Conyugue;
    /**
     * Stored as text, so an amount like "12000.50" comes back exactly as set, formatting included.
     */
    private String Salario_Conyugue;
    private String Lugar_Trabajo_Conyugue;

    public String getID_Cliente() {
        return ID_Cliente;
    }

    /**
     * Declared between the ID_Cliente getter and setter rather than in field order. Member order
     * has no effect on behaviour.
     */
    public String getSexo() {
        return Sexo;
    }

    public void setSexo(String Sexo) {
        this.Sexo = Sexo;
    }

    public void setID_Cliente(String ID_Cliente) {
        this.ID_Cliente = ID_Cliente;
    }

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String Nombre) {
        this.Nombre = Nombre;
    }

    public String getIdentidad() {
        return Identidad;
    }

    public void setIdentidad(String Identidad) {
        this.Identidad = Identidad;
    }

    public String getFecha_Nacimiento() {
        return Fecha_Nacimiento;
    }

    public void setFecha_Nacimiento(String Fecha_Nacimiento) {
        this.Fecha_Nacimiento = Fecha_Nacimiento;
    }

    public String getTelefonos() {
        return Telefonos;
    }

    public void setTelefonos(String Telefonos) {
        this.Telefonos = Telefonos;
    }

    public String getRTN() {
        return RTN;
    }

    public void setRTN (String RTN) { this.RTN = RTN; }

    public String getCorreo() {
        return Correo;
    }

    public void setCorreo(String Correo) {
        this.Correo = Correo;
    }

    public String getDireccion() {
        return Direccion;
    }

    public void setDireccion(String Direccion) {
        this.Direccion = Direccion;
    }

    public String getNombre_Cobrador() {
        return Nombre_Cobrador;
    }

    public void setNombre_Cobrador(String Nombre_Cobrador) {
        this.Nombre_Cobrador = Nombre_Cobrador;
    }

    public String getNombre_Nacionalidad() {
        return Nombre_Nacionalidad;
    }

    public void setNombre_Nacionalidad(String Nombre_Nacionalidad) {
        this.Nombre_Nacionalidad = Nombre_Nacionalidad;
    }

    public String getEL_Estado_Civil() {
        return EL_Estado_Civil;
    }

    public void setEL_Estado_Civil(String EL_Estado_Civil) {
        this.EL_Estado_Civil = EL_Estado_Civil;
    }

    public String getNivel_Educativo() {
        return Nivel_Educativo;
    }

    public void setNivel_Educativo(String Nivel_Educativo) {
        this.Nivel_Educativo = Nivel_Educativo;
    }

    public String getTipo_Vivienda() {
        return Tipo_Vivienda;
    }

    public void setTipo_Vivienda(String Tipo_Vivienda) {
        this.Tipo_Vivienda = Tipo_Vivienda;
    }

    public String getNumero_Dependientes() {
        return Numero_Dependientes;
    }

    public void setNumero_Dependientes(String Numero_Dependientes) {
        this.Numero_Dependientes = Numero_Dependientes;
    }

    public String getEdades_Dependientes() {
        return Edades_Dependientes;
    }

    public void setEdades_Dependientes(String Edades_Dependientes) {
        this.Edades_Dependientes = Edades_Dependientes;
    }

    public String getBeneficiario_Seguro() {
        return Beneficiario_Seguro;
    }

    public void setBeneficiario_Seguro(String Beneficiario_Seguro) {
        this.Beneficiario_Seguro = Beneficiario_Seguro;
    }

    public String getIdentidad_Beneficiario() {
        return Identidad_Beneficiario;
    }

    public void setIdentidad_Beneficiario(String Identidad_Beneficiario) {
        this.Identidad_Beneficiario = Identidad_Beneficiario;
    }

    public String getAntiguedad_Domiciliaria() {
        return Antiguedad_Domiciliaria;
    }

    public void setAntiguedad_Domiciliaria(String Antiguedad_Domiciliaria) {
        this.Antiguedad_Domiciliaria = Antiguedad_Domiciliaria;
    }

    public String getNotas() {
        return Notas;
    }

    public void setNotas(String Notas) {
        this.Notas = Notas;
    }

    public String getLimite() { return limite; }

    public void setLimite(String limite) { this.limite = limite; }

    public String getID_Negocio() {
        return ID_Negocio;
    }

    public void setID_Negocio(String ID_Negocio) {
        this.ID_Negocio = ID_Negocio;
    }

    public String getNombre_Negocio() {
        return Nombre_Negocio;
    }

    public void setNombre_Negocio(String Nombre_Negocio) {
        this.Nombre_Negocio = Nombre_Negocio;
    }

    public String getAntiguedad_Negocio() {
        return Antiguedad_Negocio;
    }

    public void setAntiguedad_Negocio(String Antiguedad_Negocio) {
        this.Antiguedad_Negocio = Antiguedad_Negocio;
    }

    public String getDireccion_Negocio() {
        return Direccion_Negocio;
    }

    public void setDireccion_Negocio(String Direccion_Negocio) {
        this.Direccion_Negocio = Direccion_Negocio;
    }

    public String getActividad_Economica_Negocio() {
        return Actividad_Economica_Negocio;
    }

    public void setActividad_Economica_Negocio(String Actividad_Economica_Negocio) {
        this.Actividad_Economica_Negocio = Actividad_Economica_Negocio;
    }

    public String getTipo_Actividad_Negocio() {
        return Tipo_Actividad_Negocio;
    }

    public void setTipo_Actividad_Negocio(String Tipo_Actividad_Negocio) {
        this.Tipo_Actividad_Negocio = Tipo_Actividad_Negocio;
    }

    public String getID_Conyugue() {
        return ID_Conyugue;
    }

    public void setID_Conyugue(String ID_Conyugue) {
        this.ID_Conyugue = ID_Conyugue;
    }

    public String getNombre_Conyugue() {
        return Nombre_Conyugue;
    }

    public void setNombre_Conyugue(String Nombre_Conyugue) {
        this.Nombre_Conyugue = Nombre_Conyugue;
    }

    public String getIdentidad_Conyugue() {
        return Identidad_Conyugue;
    }

    public void setIdentidad_Conyugue(String Identidad_Conyugue) {
        this.Identidad_Conyugue = Identidad_Conyugue;
    }

    public String getFecha_Nacimiento_Conyugue() {
        return Fecha_Nacimiento_Conyugue;
    }

    public void setFecha_Nacimiento_Conyugue(String Fecha_Nacimiento_Conyugue) {
        this.Fecha_Nacimiento_Conyugue = Fecha_Nacimiento_Conyugue;
    }

    public String getTelefono_Conyugue() {
        return Telefono_Conyugue;
    }

    public void setTelefono_Conyugue(String Telefono_Conyugue) {
        this.Telefono_Conyugue = Telefono_Conyugue;
    }

    public String getOcupacion_Conyugue() {
        return Ocupacion_Conyugue;
    }

    public void setOcupacion_Conyugue(String Ocupacion_Conyugue) {
        this.Ocupacion_Conyugue = Ocupacion_Conyugue;
    }

    public String getSalario_Conyugue() {
        return Salario_Conyugue;
    }

    public void setSalario_Conyugue(String Salario_Conyugue) {
        this.Salario_Conyugue = Salario_Conyugue;
    }

    public String getLugar_Trabajo_Conyugue() {
        return Lugar_Trabajo_Conyugue;
    }

    public void setLugar_Trabajo_Conyugue(String Lugar_Trabajo_Conyugue) {
        this.Lugar_Trabajo_Conyugue = Lugar_Trabajo_Conyugue;
    }

    /**
     * equals and hashCode are not overridden, so two objects holding identical values are still
     * unequal. This matters when they are looked up in collections or a selection is matched by
     * value.
     */
    @Override
    public String toString() {
        // Returns Nombre unchanged, so a null Nombre gives null here, and string concatenation of
        // the object then yields "null". Two clients with the same Nombre look identical when
        // shown this way.
        return Nombre;
    }

}
