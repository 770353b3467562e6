/*
 * Maps the context menu's open, close and level actions onto the owner's TreeExpander. Each action
 * is applied to the tree table's currently selected item: expand all, collapse all, or expand to
 * the chosen level.
 */
package seo.spider.ui;

class TreeItemContextActions implements SearchListener
{
	/** Owning tree table results panel. */
	final TreeTableResultsPanel owner;
	
	TreeItemContextActions(final TreeTableResultsPanel owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onOpen()
	{
		owner.treeActions.expandAll(owner.treeTable.getSelectionModel().getSelectedItem());
	}
	
	@Override
	public void onClose()
	{
		owner.treeActions.collapseAll(owner.treeTable.getSelectionModel().getSelectedItem());
	}

	@Override
	public void onSelect(final int level)
	{
		owner.treeActions.expandToLevel(owner.treeTable.getSelectionModel().getSelectedItem(), level);
	}
}
