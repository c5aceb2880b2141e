package selnenor.vault.entity.model;

import selnenor.vault.entity.boss.TheVesselEntity;

/**
 * The Vessel's GeckoLib model: geo/boss/the_vessel.geo.json with its texture and animations.
 */
public class TheVesselModel extends NamedGeoModel<TheVesselEntity> {
	public TheVesselModel() {
		super("boss/the_vessel");
	}
}
