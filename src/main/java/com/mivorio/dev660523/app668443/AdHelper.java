package com.mivorio.dev660523.app668443;

/**
 * The index screen's name for MivorioActivity.ActivityHelper.
 */
public class AdHelper extends MivorioActivity.ActivityHelper {
}
