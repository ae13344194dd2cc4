// Stand-in for EasyPermissions' PermissionRequest: who asks, for what, under which request code.
package pub.devrel.easypermissions;

import android.app.Fragment;

public final class PermissionRequest {
    final Fragment host;
    final int requestCode;
    final String[] perms;

    private PermissionRequest(Fragment host, int requestCode, String[] perms) {
        this.host = host;
        this.requestCode = requestCode;
        this.perms = perms;
    }

    /**
     * Unlike the EasyPermissions builder, it takes a framework Fragment and has no rationale or
     * button text setters.
     */
    public static final class Builder {
        private final Fragment host;
        private final int requestCode;
        private final String[] perms;

        public Builder(Fragment host, int requestCode, String... perms) {
            this.host = host;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public PermissionRequest build() {
            return new PermissionRequest(host, requestCode, perms);
        }
    }
}
