package com.galvivik.cameraliedetector.camera;

/**
 * Static state shared by every class; null until a camera has been chosen.
 */
public class EstadoCamara {

  /** Utilizado para almacenar la posicion de la camara activa ahora mismo. */
  public static String camaraSeleccionada = null;


}
