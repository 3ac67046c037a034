/*
 * Produces darkened card images.
 */
import java.awt.image.RGBImageFilter;

// 薄暗カード用フィルター
class DarkFilter extends RGBImageFilter {

  // GIFのカラーテーブルをそのまま変換
  public DarkFilter() {
    canFilterIndexColorModel = true;
    }

  // 各色成分を半分にする(透明度は保持)
  public int filterRGB(int x,int y,int rgb) {
    // The mask drops bits shifted in from the neighbouring component: 0xffc86432 becomes
    // 0xff643219.
    return (rgb & 0xff000000) | ((rgb >> 1) & 0x7f7f7f);
    }
  } // class DarkFilter
