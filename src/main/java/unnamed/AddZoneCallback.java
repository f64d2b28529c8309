package unnamed;

/**
 * Passes the new name to CreateZoneTask; AddZoneFutureCallback handles its zone id result.
 */
final class AddZoneCallback implements StringCallback {
    final ZoneDevicesFragment outerFragment;

    AddZoneCallback(ZoneDevicesFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public final void onResult(String zoneName) {
        outerFragment.runTask(new CreateZoneTask(zoneName, new AddZoneFutureCallback(this),
                outerFragment.getSession(), outerFragment.getAccount(), outerFragment.getHostCallbacks().getActivity()));
    }
}
