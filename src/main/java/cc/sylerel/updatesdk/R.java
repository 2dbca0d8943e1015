package cc.sylerel.updatesdk;

/** Automatically-generated resource symbols */
@SuppressWarnings("all")
public final class R {
  /** Contains all layout resource IDs. */
  public static final class layout {
    public static final int dkm_activity_update = 0x7f030041;
    public static final int dkm_page_update_download = 0x7f030042;
    public static final int dkm_page_update_prepare = 0x7f030043;
  }

  /** Contains all constant IDs. */
  public static final class id {
    public static final int ANIM_FRAME = 0x7f0b0000;
    public static final int ANIM_NULL = 0x7f0b0001;
    public static final int ANIM_ROTATE = 0x7f0b0002;
    public static final int ANIM_ROTATE_SCALE = 0x7f0b0003;
    public static final int ANIM_SCALE = 0x7f0b0004;
    public static final int btn_prepare_activity_update = 0x7f0b0124;
    public static final int fl_container_activity_update = 0x7f0b011d;
    public static final int ib_close_activity_update = 0x7f0b0119;
    public static final int ib_start_activity_update = 0x7f0b0121;
    public static final int iv_update_plguin_loading = 0x7f0b011a;
    public static final int layout_page_update_download = 0x7f0b0118;
    public static final int layout_page_update_prepare = 0x7f0b0117;
    public static final int pb_activity_update = 0x7f0b011e;
    public static final int tv_content_activity_update = 0x7f0b0123;
    public static final int tv_content_download_plugin_tips = 0x7f0b011b;
    public static final int tv_content_download_update_tips = 0x7f0b011c;
    public static final int tv_download_task_count = 0x7f0b0120;
    public static final int tv_percent_activity_update = 0x7f0b011f;
    public static final int update_panda_activity_update = 0x7f0b0122;
  }

  /** Contains all drawable resource IDs. */
  public static final class drawable {
    public static final int dkm_update_ani_list_loading = 0x7f020086;
    public static final int dkm_update_btn_close = 0x7f020087;
    public static final int dkm_update_btn_pause = 0x7f020088;
    public static final int dkm_update_btn_prepare = 0x7f020089;
    public static final int dkm_update_btn_start = 0x7f02008a;
    public static final int dkm_update_load_four = 0x7f02008b;
    public static final int dkm_update_load_one = 0x7f02008c;
    public static final int dkm_update_load_three = 0x7f02008d;
    public static final int dkm_update_load_two = 0x7f02008e;
    public static final int dkm_update_panda_prepare = 0x7f02008f;
    public static final int dkm_update_progress_empty = 0x7f020090;
    public static final int dkm_update_progress_flicker_five = 0x7f020091;
    public static final int dkm_update_progress_flicker_four = 0x7f020092;
    public static final int dkm_update_progress_flicker_one = 0x7f020093;
    public static final int dkm_update_progress_flicker_three = 0x7f020094;
    public static final int dkm_update_progress_flicker_two = 0x7f020095;
    public static final int dkm_update_progress_full = 0x7f020096;
  }

  /**
  * Attributes that can be used with a PictureProgressBar.
  * <p>Includes the following attributes:</p>
  * <table>
  * <colgroup align="left" />
  * <colgroup align="left" />
  * <tr>
  * <th>Attribute</th>
  * <th>Description</th>
  * </tr>
  * <tr><td><code>{@link #PictureProgressBar_animMode cc.sylerel.updatesdk:animMode}</code></td><td>动画模式</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_backGroundColor cc.sylerel.updatesdk:backGroundColor}</code></td><td>背景色</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_backgroundDrawable cc.sylerel.updatesdk:backgroundDrawable}</code></td><td>背景图资源</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_barColor cc.sylerel.updatesdk:barColor}</code></td><td>进度颜色</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_barDrawable cc.sylerel.updatesdk:barDrawable}</code></td><td>进度图资源</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_drawable cc.sylerel.updatesdk:drawable}</code></td><td>资源图片</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_drawableHeightOffset cc.sylerel.updatesdk:drawableHeightOffset}</code></td><td>偏移图片VO</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_gradientEndColor cc.sylerel.updatesdk:gradientEndColor}</code></td><td>渐变终点色</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_gradientStartColor cc.sylerel.updatesdk:gradientStartColor}</code></td><td>渐变起始色</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_halfDrawableHeight cc.sylerel.updatesdk:halfDrawableHeight}</code></td><td>半高</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_halfDrawableWidth cc.sylerel.updatesdk:halfDrawableWidth}</code></td><td>半宽</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_isGradient cc.sylerel.updatesdk:isGradient}</code></td><td>是否渐变色</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_isRound cc.sylerel.updatesdk:isRound}</code></td><td>是否圆角</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_isSetBar cc.sylerel.updatesdk:isSetBar}</code></td><td>设置进度条是开关</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_max cc.sylerel.updatesdk:max}</code></td><td>最大值</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_progress cc.sylerel.updatesdk:progress}</code></td><td>进度</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_progressHeight cc.sylerel.updatesdk:progressHeight}</code></td><td>进度高</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_progressHeightOffset cc.sylerel.updatesdk:progressHeightOffset}</code></td><td>偏移高</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_refreshTime cc.sylerel.updatesdk:refreshTime}</code></td><td>动画刷新间隔</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_rotateDegree cc.sylerel.updatesdk:rotateDegree}</code></td><td>旋转角度</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_rotateRate cc.sylerel.updatesdk:rotateRate}</code></td><td>旋转比例</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_roundX cc.sylerel.updatesdk:roundX}</code></td><td>圆角X</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_roundY cc.sylerel.updatesdk:roundY}</code></td><td>圆角Y</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_scaleMax cc.sylerel.updatesdk:scaleMax}</code></td><td>最大尺寸</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_scaleMin cc.sylerel.updatesdk:scaleMin}</code></td><td>最小尺寸</td></tr>
  * <tr><td><code>{@link #PictureProgressBar_scaleRate cc.sylerel.updatesdk:scaleRate}</code></td><td>缩放比例</td></tr>
  * </table>
  * @see #PictureProgressBar_animMode
  * @see #PictureProgressBar_backGroundColor
  * @see #PictureProgressBar_backgroundDrawable
  * @see #PictureProgressBar_barColor
  * @see #PictureProgressBar_barDrawable
  * @see #PictureProgressBar_drawable
  * @see #PictureProgressBar_drawableHeightOffset
  * @see #PictureProgressBar_gradientEndColor
  * @see #PictureProgressBar_gradientStartColor
  * @see #PictureProgressBar_halfDrawableHeight
  * @see #PictureProgressBar_halfDrawableWidth
  * @see #PictureProgressBar_isGradient
  * @see #PictureProgressBar_isRound
  * @see #PictureProgressBar_isSetBar
  * @see #PictureProgressBar_max
  * @see #PictureProgressBar_progress
  * @see #PictureProgressBar_progressHeight
  * @see #PictureProgressBar_progressHeightOffset
  * @see #PictureProgressBar_refreshTime
  * @see #PictureProgressBar_rotateDegree
  * @see #PictureProgressBar_rotateRate
  * @see #PictureProgressBar_roundX
  * @see #PictureProgressBar_roundY
  * @see #PictureProgressBar_scaleMax
  * @see #PictureProgressBar_scaleMin
  * @see #PictureProgressBar_scaleRate
  */
  public static final class styleable {
    public static final int[] PictureProgressBar = {
      0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
      0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
      0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
      0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
      0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
      0x7f010043, 0x7f010044, 0x7f010045, 0x7f010046,
      0x7f010047, 0x7f010048
    };
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#animMode}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:animMode
      */
    public static final int PictureProgressBar_animMode = 15;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#backGroundColor}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:backGroundColor
      */
    public static final int PictureProgressBar_backGroundColor = 0;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#backgroundDrawable}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:backgroundDrawable
      */
    public static final int PictureProgressBar_backgroundDrawable = 24;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#barColor}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:barColor
      */
    public static final int PictureProgressBar_barColor = 1;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#barDrawable}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:barDrawable
      */
    public static final int PictureProgressBar_barDrawable = 25;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#drawable}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:drawable
      */
    public static final int PictureProgressBar_drawable = 2;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#drawableHeightOffset}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:drawableHeightOffset
      */
    public static final int PictureProgressBar_drawableHeightOffset = 5;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#gradientEndColor}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:gradientEndColor
      */
    public static final int PictureProgressBar_gradientEndColor = 23;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#gradientStartColor}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:gradientStartColor
      */
    public static final int PictureProgressBar_gradientStartColor = 22;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#halfDrawableHeight}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:halfDrawableHeight
      */
    public static final int PictureProgressBar_halfDrawableHeight = 4;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#halfDrawableWidth}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:halfDrawableWidth
      */
    public static final int PictureProgressBar_halfDrawableWidth = 3;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#isGradient}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:isGradient
      */
    public static final int PictureProgressBar_isGradient = 21;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#isRound}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:isRound
      */
    public static final int PictureProgressBar_isRound = 6;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#isSetBar}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:isSetBar
      */
    public static final int PictureProgressBar_isSetBar = 11;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#max}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:max
      */
    public static final int PictureProgressBar_max = 10;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#progress}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:progress
      */
    public static final int PictureProgressBar_progress = 9;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#progressHeight}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:progressHeight
      */
    public static final int PictureProgressBar_progressHeight = 12;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#progressHeightOffset}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:progressHeightOffset
      */
    public static final int PictureProgressBar_progressHeightOffset = 13;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#refreshTime}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:refreshTime
      */
    public static final int PictureProgressBar_refreshTime = 14;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#rotateDegree}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:rotateDegree
      */
    public static final int PictureProgressBar_rotateDegree = 17;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#rotateRate}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:rotateRate
      */
    public static final int PictureProgressBar_rotateRate = 16;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#roundX}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:roundX
      */
    public static final int PictureProgressBar_roundX = 7;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#roundY}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:roundY
      */
    public static final int PictureProgressBar_roundY = 8;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#scaleMax}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:scaleMax
      */
    public static final int PictureProgressBar_scaleMax = 18;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#scaleMin}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:scaleMin
      */
    public static final int PictureProgressBar_scaleMin = 19;
    /**
      * <p>This symbol is the offset where the {@link cc.sylerel.updatesdk.R.attr#scaleRate}
      * attribute's value can be found in the {@link #PictureProgressBar} array.
      * @attr cc.sylerel.updatesdk:scaleRate
      */
    public static final int PictureProgressBar_scaleRate = 20;
  };
  /** Contains all xml resource IDs. */
  public static final class xml {
    public static final int dkm_update_file_paths = 0x7f050000;
  }
  public static final class attr {
    public static final int backGroundColor=0x7f01002f;
    public static final int barColor=0x7f010030;
    public static final int drawable=0x7f010031;
    public static final int halfDrawableWidth=0x7f010032;
    public static final int halfDrawableHeight=0x7f010033;
    public static final int drawableHeightOffset=0x7f010034;
    public static final int isRound=0x7f010035;
    public static final int roundX=0x7f010036;
    public static final int roundY=0x7f010037;
    public static final int progress=0x7f010038;
    public static final int max=0x7f010039;
    public static final int isSetBar=0x7f01003a;
    public static final int progressHeight=0x7f01003b;
    public static final int progressHeightOffset=0x7f01003c;
    public static final int refreshTime=0x7f01003d;
    public static final int animMode=0x7f01003e;
    public static final int rotateRate=0x7f01003f;
    public static final int rotateDegree=0x7f010040;
    public static final int scaleMax=0x7f010041;
    public static final int scaleMin=0x7f010042;
    public static final int scaleRate=0x7f010043;
    public static final int isGradient=0x7f010044;
    public static final int gradientStartColor=0x7f010045;
    public static final int gradientEndColor=0x7f010046;
    public static final int backgroundDrawable=0x7f010047;
    public static final int barDrawable=0x7f010048;
  };
}
