package androidx.test.core;

public final class R {

  private R() {}

  /** Holds selected styles. */
  public static final class style {
    private style() {}

    public static int WhiteBackgroundDialogTheme = 2131886831;
    public static int WhiteBackgroundTheme = 2131886832;
  }
}
