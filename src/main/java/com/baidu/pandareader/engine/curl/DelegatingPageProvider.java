/*
 * Passes every PageProvider call through to the wrapped provider. After a finished page turn it
 * also asks the owning CompositePageTurn to reselect its current turn with direction 0, and
 * invalidates again if the selection changed.
 */
package com.baidu.pandareader.engine.curl;

class DelegatingPageProvider implements PageProvider {
    private PageProvider delegate;
    final CompositePageTurn owner;

    public DelegatingPageProvider(CompositePageTurn owner, PageProvider wrapped) {
        this.owner = owner;
        this.delegate = wrapped;
    }

    @Override
    public PageOverlay getCurrentPage() {
        return delegate.getCurrentPage();
    }
    
    @Override
    public PageOverlay getNextPage() {
        return delegate.getNextPage();
    }

    @Override
    public PageOverlay getPreviousPage() {
        return delegate.getPreviousPage();
    }

    @Override
    public void invalidate() {
        delegate.invalidate();
    }

    @Override
    public void onTurnStart(int direction) {
        delegate.onTurnStart(direction);
    }

    @Override
    public void onPageTurnFinished() {
        delegate.onPageTurnFinished();
        // Remembered so a switch between primary and secondary can be detected and redrawn.
        AbstractPageTurn last = owner.current;
        owner.selectPage(0);
        if (last != owner.current)
            invalidate();
    }
}
