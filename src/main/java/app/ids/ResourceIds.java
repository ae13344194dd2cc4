package app.ids;

import biblia.sagrada.catolica.offline.R;

/**
 * Ids declared in values/ids.xml; no layout or code uses them.
 */
public final class ResourceIds {

    /**
     * Aliases of generated R.id values; renaming a layout id breaks these.
     */
    public static final int firstId = R.id.bolsaUltimo;

    public static final int secondId = R.id.jconstrCostura;

    public static final int thirdId = R.id.ladrilhoPrecipc;
}
