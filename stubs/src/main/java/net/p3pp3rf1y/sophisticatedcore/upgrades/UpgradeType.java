// Stand-in for the Sophisticated Core API: a kind of upgrade.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

public class UpgradeType<T> {
}
