// Stand-in for ML Kit's GmsDocumentScanningResult.Pdf (minified name): p the page count.
package c9;

public class e_2 {
    public int p;
}
