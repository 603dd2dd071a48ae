package fr.seltarel.sante;

/**
 * These permission strings use the application id fr.seltarel.actu, as in BuildConfig, not this Java
 * package name.
 */
public final class Manifest {
  public static final class permission {
    public static final String A4S_READ_DATABASE="fr.seltarel.actu.provider.A4S_READ_DATABASE";
    public static final String A4S_SEND="fr.seltarel.actu.permission.A4S_SEND";
    public static final String A4S_WRITE_DATABASE="fr.seltarel.actu.provider.A4S_WRITE_DATABASE";
    public static final String C2D_MESSAGE="fr.seltarel.actu.permission.C2D_MESSAGE";
  }
}
