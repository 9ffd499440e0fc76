package app.permission;

/**
 * Vendor adapter: this vendor needs no own steps, so the stock checks and settings screens apply.
 */
class OppoPermissionAdapter extends PermissionAdapter {
}
