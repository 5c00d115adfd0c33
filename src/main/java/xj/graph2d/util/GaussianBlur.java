package xj.graph2d.util;

import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Gaussian blur of an image, done as a horizontal and a vertical convolution. Each pass spreads
 * over three standard deviations on either side.
 */
public class GaussianBlur {

  protected ConvolveOp horizontal;
  protected ConvolveOp vertical;

  /**
   * @param sigmaX standard deviation of the blur along x, in pixels
   * @param sigmaY standard deviation of the blur along y, in pixels
   */
  public GaussianBlur(double sigmaX, double sigmaY) {
    float[] kx = makeKernel(sigmaX);
    float[] ky = makeKernel(sigmaY);
    horizontal = new ConvolveOp(new Kernel(kx.length, 1, kx), ConvolveOp.EDGE_NO_OP, null);
    vertical = new ConvolveOp(new Kernel(1, ky.length, ky), ConvolveOp.EDGE_NO_OP, null);
  }

  /**
   * Returns a new blurred image; src is not changed. Pixels closer to the border than the
   * kernel reach are copied unblurred.
   */
  public BufferedImage filter(BufferedImage src) {
    return vertical.filter(horizontal.filter(src, null), null);
  }

  /**
   * Normalized one-dimensional Gaussian weights; a sigma of zero or less gives the single
   * weight 1, which leaves the image as it is.
   */
  protected static float[] makeKernel(double sigma) {
    int radius = (sigma > 0) ? (int) Math.ceil(3 * sigma) : 0;
    float[] data = new float[2 * radius + 1];
    float sum = 0;
    for (int i = -radius; i <= radius; i++) {
      float w = (radius == 0) ? 1 : (float) Math.exp(-(i * i) / (2 * sigma * sigma));
      data[i + radius] = w;
      sum += w;
    }
    for (int i = 0; i < data.length; i++) {
      data[i] /= sum;
    }
    return data;
  }

}
