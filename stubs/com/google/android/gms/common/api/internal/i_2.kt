package com.google.android.gms.common.api.internal

/**
 * Stand-in for the Play services listener key that comes with a registration, which no registry
 * serves under this name.
 */
class i_2
