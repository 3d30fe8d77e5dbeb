/*
 * Turns each tree node's data into a new TextView that shows that data as text, for use as the
 * node's view.
 */
package app.ui.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import app.tree.TreeNode;

public class TextViewAdapter
    extends TreeNode.NodeBinder<Object>
{
	public TextViewAdapter(Context pContext)
	{
		super(pContext);
	}

	@Override
	public void onExpandChanged(boolean pIsExpand)
	{

	}

	@Override
	public View createView(TreeNode pNode, Object pData)
	{
		TextView textView = new TextView(context);
		// Null data is shown as the text null.
		textView.setText(String.valueOf(pData));
		return textView;
	}
}
