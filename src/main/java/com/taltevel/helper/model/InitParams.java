package com.taltevel.helper.model;

/**
 * Init parameters; this channel needs none.
 */
public class InitParams {
}
