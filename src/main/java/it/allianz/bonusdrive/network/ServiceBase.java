/*
 * Empty abstract base that BonusDriveService extends; declares nothing.
 */
package it.allianz.bonusdrive.network;

public abstract class ServiceBase {
}
