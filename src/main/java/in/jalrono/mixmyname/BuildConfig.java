package in.jalrono.mixmyname;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
