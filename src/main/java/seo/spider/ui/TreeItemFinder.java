package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;

public class TreeItemFinder
{
	/**
	 * Search a tree view for the tree item at the end of the given path.
	 * 
	 * @param treeView tree view
	 * @param path search path
	 * @return optional tree item
	 */
	public static <T> Optional<TreeItem<T>> findItemByPath(final TreeView<T> treeView, final List<String> path)
	{
		Optional<TreeItem<T>> match = Optional.empty();
		
		// A copy is taken so the caller's path list is not consumed.
		List<String> pathComponents = new LinkedList<>(path);
		
		TreeItem<T> currentItem = treeView.getRoot();
		// Each path part is matched against the children's toString(), and the first match wins.
		// An empty path or a broken chain returns empty, never a partial match.
		while (!pathComponents.isEmpty())
		{
			final String pathComponent = pathComponents.remove(0);
			Optional<TreeItem<T>> next = currentItem.getChildren().stream()
					.filter(item -> item.getValue().toString().equals(pathComponent))
					.findFirst();
			if (next.isPresent())
			{
				if (pathComponents.isEmpty())
				{
					match = Optional.of(next.get());
				}
				else
				{
					currentItem = next.get();
				}
			}
			else
			{
				// stop early, no match for the current path component
				break;
			}
		}
			
		return match;
	}
}
