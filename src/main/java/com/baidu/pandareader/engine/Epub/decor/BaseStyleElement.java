/*
 * Abstract layout node that sets itself inline-block on construction and makes layout() a no-op.
 */
package com.baidu.pandareader.engine.Epub.decor;

import com.baidu.pandareader.engine.Epub.content.LayoutNode;

public abstract class BaseStyleElement extends LayoutNode
{
    public BaseStyleElement()
    {
        this.inlineBlock = true;
    }
    
    @Override
    public void layout()
    {
    }
}
