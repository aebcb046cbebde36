-- Rows that the tests and the start need: this phone (the MAC of the wlan0 that test.sh and start.sh make).
INSERT INTO MANT.Dispositivos_Moviles (IMEI, Descripcion, EsAdmin, ID_Cobrador) VALUES ('02:CA:FE:00:00:01', 'Teléfono de pruebas', TRUE, 1)
/
INSERT INTO MANT.Cobradores (Nombre_Cobrador) VALUES ('PEDRO LOPEZ'), ('ANA MEJIA')
/
INSERT INTO MANT.Clientes (Codigo_Cliente, Nombre, Identidad, Fecha_Nacimiento, Telefonos, Direccion, ID_Cobrador, ID_Nacionalidad, ID_Estado_Civil,
        Sexo, Nivel_Educativo, Tipo_Vivienda, Limite_Credito)
    VALUES ('C-0001', 'MARIA RODRIGUEZ', '0801199012345', '1990-05-14', '9999-0000', 'COLONIA KENNEDY', 1, 1, 2, 2, 'SECUNDARIA', 'PROPIA', 20000)
/
