/*
 * Declares no members, so it carries no state and no behaviour.
 */
package com.baidu.pandareader.engine.curl;

class PlaceholderStub {
    
}
