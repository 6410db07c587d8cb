/*
 * Empty YYService subclass, set as config.service during application setup.
 */
package com.brasazo.main.service;

import com.app.baseproduct.service.YYService;

public class CardService extends YYService {
}
