package app.permission;

/**
 * Adapter for devices whose special permissions follow the stock checks and settings screens.
 */
class DefaultPermissionAdapter extends PermissionAdapter {
}
