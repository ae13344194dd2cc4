// Stand-in for Google Mobile Ads' AdListener (minified name kept): callbacks default to nothing.
package n3;

public abstract class b_2 {
    /** Clicked. */
    public void R() {
    }

    /** Closed. */
    public void f() {
    }

    /** Failed to load. */
    public void g(k_2 error) {
    }

    /** Opened. */
    public void p() {
    }

    /** Loaded. */
    public void q() {
    }
}
