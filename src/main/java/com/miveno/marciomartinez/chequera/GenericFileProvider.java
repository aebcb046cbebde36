/*
 * Subclasses the support FileProvider without adding anything, so it has its own class name.
 */
package com.miveno.marciomartinez.chequera;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
