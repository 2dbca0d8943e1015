package cc.sylerel.psdk;

/** Automatically-generated resource symbols */
@SuppressWarnings("all")
public final class R {
  /** Contains all layout resource IDs. */
  public static final class layout {
    public static final int dkm_cp_id_card_dialog = 0x7f030002;
    public static final int dkm_showagreementdialog = 0x7f030003;
    public static final int dkmnew_permission_ask = 0x7f030004;
  }

  /** Contains all constant IDs. */
  public static final class id {
    public static final int btn_dialog_negative = 0x7f08000e;
    public static final int btn_dialog_positive = 0x7f08000f;
    public static final int btn_sure_ask = 0x7f080014;
    public static final int dialog_content = 0x7f080009;
    public static final int dialog_title = 0x7f080008;
    public static final int et_user_real_code = 0x7f08000d;
    public static final int et_user_real_name = 0x7f08000b;
    public static final int ll_user_real_code = 0x7f08000c;
    public static final int ll_user_real_name = 0x7f08000a;
    public static final int tv_agree = 0x7f080013;
    public static final int tv_loading = 0x7f080011;
    public static final int tv_refuse = 0x7f080012;
    public static final int webView = 0x7f080010;
  }

  /** Contains all drawable resource IDs. */
  public static final class drawable {
    public static final int dkm_bg_green_image = 0x7f020001;
    public static final int dkm_bg_red_image = 0x7f020002;
    public static final int dkm_bg_white_image = 0x7f020003;
    public static final int dkm_edittext_cp_idcard_line_bg = 0x7f020004;
    public static final int dkm_permission_ask_btn_bg = 0x7f020006;
    public static final int icon = 0x7f020008;
  }

  /** Contains all dimension resource IDs. */
  public static final class dimen {
    public static final int dialog_marginLeft = 0x7f060000;
    public static final int dialog_marginRight = 0x7f060001;
  }

  /** Contains all color resource IDs. */
  public static final class color {
    public static final int dkm_permission_ask_background_FFFCF9 = 0x7f050000;
  }
}
