// Stand-in for Google Mobile Ads' AdSize (minified name kept).
package n3;

public class f_2 {
    public static final f_2 BANNER = new f_2(320, 50);

    public final int width;
    public final int height;

    public f_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
