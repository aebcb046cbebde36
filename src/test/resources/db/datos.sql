-- Rows that the tests and the start need: this phone (the MAC of the wlan0 that test.sh and start.sh make).
INSERT INTO MANT.Dispositivos_Moviles (IMEI, Descripcion, EsAdmin) VALUES ('02:CA:FE:00:00:01', 'Teléfono de pruebas', TRUE)
/
