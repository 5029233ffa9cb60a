/*
 * Plain holder for an article category's index and title strings.
 */
package com.valdalin.nest.data;

public class ArticleCategoryInfo
{
	public String index;
	public String title;
}
